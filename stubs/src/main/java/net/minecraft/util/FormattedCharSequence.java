// Stand-in for the game's laid-out text line (net.minecraft.util.FormattedCharSequence): only what the mod calls.
package net.minecraft.util;

/** A piece of text ready to be drawn, such as one wrapped tooltip line. */
@FunctionalInterface
public interface FormattedCharSequence {
    /** An empty line. */
    FormattedCharSequence EMPTY = () -> "";

    /** The plain text this sequence draws. */
    String getString();

    /** A sequence drawing {@code text} as it is. */
    static FormattedCharSequence forward(String text) {
        return () -> text;
    }
}
