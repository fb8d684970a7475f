// Stand-in for the game's font (net.minecraft.client.gui.Font): only what the mod calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * Measures and wraps text with a fixed glyph table: most characters advance 6 pixels (5 wide
 * plus 1 spacing), a few narrow ones less. No glyphs are drawn.
 */
public class Font {
    /** Height of one line, in GUI pixels. */
    public final int lineHeight = 9;

    public Font() {
    }

    /** Advance of one character, spacing included. */
    public int width(char character) {
        return switch (character) {
            case 'i', '.', ',', ':', ';', '!', '|', '\'' -> 2;
            case 'l', '`' -> 3;
            case 'I', 't', '[', ']', ' ', '"', '(', ')', '*', '{', '}', '<', '>' -> 4;
            case 'f', 'k' -> 5;
            default -> 6;
        };
    }

    public int width(String text) {
        int width = 0;
        for (int index = 0; index < text.length(); index++) {
            width += width(text.charAt(index));
        }
        return width;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    public int width(FormattedCharSequence text) {
        return width(text.getString());
    }

    /**
     * Wraps the text into lines no wider than {@code maxWidth}, breaking at spaces (or inside a
     * word that is wider than a whole line). Line breaks in the text are kept.
     */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ", -1)) {
                String candidate = line.isEmpty() ? word : line + " " + word;
                if (width(candidate) <= maxWidth) {
                    line.setLength(0);
                    line.append(candidate);
                    continue;
                }
                if (!line.isEmpty()) {
                    lines.add(FormattedCharSequence.forward(line.toString()));
                    line.setLength(0);
                }
                // A word wider than the line is cut where it overflows.
                for (int index = 0; index < word.length(); index++) {
                    if (!line.isEmpty() && width(line.toString() + word.charAt(index)) > maxWidth) {
                        lines.add(FormattedCharSequence.forward(line.toString()));
                        line.setLength(0);
                    }
                    line.append(word.charAt(index));
                }
            }
            lines.add(FormattedCharSequence.forward(line.toString()));
        }
        return lines;
    }
}
