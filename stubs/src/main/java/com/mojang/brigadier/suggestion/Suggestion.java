// Stand-in for brigadier's single completion (com.mojang.brigadier.suggestion.Suggestion).
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;

/** Text that would replace the given range of the input. */
public record Suggestion(StringRange range, String text) {
    public StringRange getRange() {
        return range;
    }

    public String getText() {
        return text;
    }

    /** The input with the range replaced by this suggestion. */
    public String apply(String input) {
        return input.substring(0, range.getStart()) + text + input.substring(Math.min(range.getEnd(), input.length()));
    }
}
