// Stand-in for the game's mutable text component (net.minecraft.network.chat.MutableComponent): only what the mod calls.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import net.minecraft.ChatFormatting;

/** A component whose style and siblings can be changed. */
public class MutableComponent implements Component {
    /** What a component says before styling. */
    sealed interface Contents permits Literal, Translatable {
        String resolve();
    }

    record Literal(String text) implements Contents {
        @Override
        public String resolve() {
            return this.text;
        }
    }

    record Translatable(String key, Object[] args) implements Contents {
        @Override
        public String resolve() {
            return Translations.format(this.key, this.args);
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Translatable translatable && this.key.equals(translatable.key)
                    && Arrays.equals(this.args, translatable.args);
        }

        @Override
        public int hashCode() {
            return 31 * this.key.hashCode() + Arrays.hashCode(this.args);
        }

        @Override
        public String toString() {
            return "translation{key='" + this.key + "', args=" + Arrays.toString(this.args) + "}";
        }
    }

    private final Contents contents;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(Contents contents) {
        this.contents = contents;
    }

    /** The translation key, or null for literal text. */
    public String getKey() {
        // The game's MutableComponent has no getKey or getArgs; there the key and args are read
        // from the TranslatableContents returned by getContents().
        return this.contents instanceof Translatable translatable ? translatable.key() : null;
    }

    /** The translation args (empty for literal text). */
    public Object[] getArgs() {
        return this.contents instanceof Translatable translatable ? translatable.args().clone() : new Object[0];
    }

    public MutableComponent append(Component sibling) {
        this.siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String text) {
        return append(Component.literal(text));
    }

    public MutableComponent setStyle(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent withStyle(Style style) {
        return setStyle(style);
    }

    public MutableComponent withStyle(ChatFormatting... formattings) {
        return setStyle(this.style.applyFormats(formattings));
    }

    public MutableComponent withStyle(ChatFormatting formatting) {
        return setStyle(this.style.applyFormat(formatting));
    }

    @Override
    public String getString() {
        StringBuilder text = new StringBuilder(this.contents.resolve());
        for (Component sibling : this.siblings) {
            text.append(sibling.getString());
        }
        return text.toString();
    }

    @Override
    public Style getStyle() {
        return this.style;
    }

    @Override
    public List<Component> getSiblings() {
        return this.siblings;
    }

    @Override
    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(this.contents);
        copy.style = this.style;
        for (Component sibling : this.siblings) {
            copy.siblings.add(sibling.copy());
        }
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof MutableComponent component
                && this.contents.equals(component.contents)
                && this.style.equals(component.style)
                && this.siblings.equals(component.siblings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.contents, this.style, this.siblings);
    }

    @Override
    public String toString() {
        return "Component{" + this.contents + ", style=" + this.style + ", siblings=" + this.siblings + "}";
    }
}
