// Stand-in for the game's text component (net.minecraft.network.chat.Component): only what the mod calls.
package net.minecraft.network.chat;

import java.util.List;

import net.minecraft.util.FormattedCharSequence;

/**
 * Text: literal or translatable content, a style and appended siblings. {@link #getString()}
 * resolves translation keys from {@code assets/<namespace>/lang/en_us.json} on the classpath.
 */
public interface Component {
    /** The plain text: content followed by every sibling's text. */
    String getString();

    Style getStyle();

    List<Component> getSiblings();

    /** A mutable deep-enough copy (content, style and siblings). */
    MutableComponent copy();

    /** The text laid out as one drawable line. */
    default FormattedCharSequence getVisualOrderText() {
        return FormattedCharSequence.forward(getString());
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(new MutableComponent.Literal(text));
    }

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent translatable(String key) {
        return new MutableComponent(new MutableComponent.Translatable(key, new Object[0]));
    }

    /** Args fill %s / %1$s placeholders; Component args are resolved to their text. */
    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(new MutableComponent.Translatable(key, args.clone()));
    }
}
