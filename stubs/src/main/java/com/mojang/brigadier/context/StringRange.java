// Stand-in for brigadier's text range (com.mojang.brigadier.context.StringRange): start inclusive, end exclusive.
package com.mojang.brigadier.context;

/** A span of the input, from start (inclusive) to end (exclusive). */
public record StringRange(int start, int end) {
    public static StringRange at(int position) {
        return new StringRange(position, position);
    }

    public static StringRange between(int start, int end) {
        return new StringRange(start, end);
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public boolean isEmpty() {
        return start == end;
    }

    public String get(String input) {
        return input.substring(start, end);
    }
}
