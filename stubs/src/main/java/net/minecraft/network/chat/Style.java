// Stand-in for the game's text style (net.minecraft.network.chat.Style): only what the mod calls.
package net.minecraft.network.chat;

import java.util.EnumSet;
import java.util.Set;
import net.minecraft.ChatFormatting;
import org.jetbrains.annotations.Nullable;

/** An immutable colour plus format flags. */
public final class Style {
    public static final Style EMPTY = new Style(null, EnumSet.noneOf(ChatFormatting.class));

    private final @Nullable ChatFormatting color;
    private final Set<ChatFormatting> formats;

    private Style(@Nullable ChatFormatting color, Set<ChatFormatting> formats) {
        this.color = color;
        this.formats = formats;
    }

    /** Applies one code: a colour replaces the colour, a format is added, RESET clears all. */
    public Style applyFormat(ChatFormatting formatting) {
        if (formatting == ChatFormatting.RESET) {
            return EMPTY;
        }
        if (formatting.isColor()) {
            return new Style(formatting, this.formats);
        }
        EnumSet<ChatFormatting> formats = this.formats.isEmpty()
                ? EnumSet.noneOf(ChatFormatting.class) : EnumSet.copyOf(this.formats);
        formats.add(formatting);
        return new Style(this.color, formats);
    }

    public Style applyFormats(ChatFormatting... formattings) {
        Style style = this;
        for (ChatFormatting formatting : formattings) {
            style = style.applyFormat(formatting);
        }
        return style;
    }

    /** The colour code, or null. */
    public @Nullable ChatFormatting getColor() {
        // This stub returns the ChatFormatting code itself, unlike the game, whose getColor
        // returns a TextColor.
        return this.color;
    }

    public boolean isBold() {
        return this.formats.contains(ChatFormatting.BOLD);
    }

    public boolean isItalic() {
        return this.formats.contains(ChatFormatting.ITALIC);
    }

    public boolean isEmpty() {
        return this == EMPTY || (this.color == null && this.formats.isEmpty());
    }

    @Override
    public boolean equals(Object other) {
        return this == other
                || other instanceof Style style && this.color == style.color && this.formats.equals(style.formats);
    }

    @Override
    public int hashCode() {
        return 31 * (this.color == null ? 0 : this.color.hashCode()) + this.formats.hashCode();
    }

    @Override
    public String toString() {
        return "Style{color=" + this.color + ", formats=" + this.formats + "}";
    }
}
