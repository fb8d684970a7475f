// Stand-in for brigadier's completion list (com.mojang.brigadier.suggestion.Suggestions): only what is called.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

/** The completions offered for one position, sorted by text. */
public final class Suggestions {
    private static final Suggestions EMPTY = new Suggestions(StringRange.at(0), List.of());
    private final StringRange range;
    private final List<Suggestion> list;

    public Suggestions(StringRange range, List<Suggestion> list) {
        this.range = range;
        this.list = list;
    }

    public StringRange getRange() {
        return range;
    }

    public List<Suggestion> getList() {
        return list;
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    public static CompletableFuture<Suggestions> empty() {
        return CompletableFuture.completedFuture(EMPTY);
    }

    /** Joins several lists into one, without duplicates, over the widest range. */
    public static Suggestions merge(String command, Collection<Suggestions> input) {
        // Always rebuilds through create, whereas brigadier's merge returns a lone input list
        // unchanged and gives EMPTY for no inputs before building a set.
        Set<Suggestion> all = new LinkedHashSet<>();
        for (Suggestions suggestions : input) {
            all.addAll(suggestions.getList());
        }
        return create(command, all);
    }

    public static Suggestions create(String command, Collection<Suggestion> suggestions) {
        if (suggestions.isEmpty()) {
            return EMPTY;
        }
        int start = Integer.MAX_VALUE;
        int end = Integer.MIN_VALUE;
        for (Suggestion suggestion : suggestions) {
            start = Math.min(start, suggestion.getRange().getStart());
            end = Math.max(end, suggestion.getRange().getEnd());
        }
        StringRange range = new StringRange(start, end);
        List<Suggestion> sorted = new ArrayList<>();
        for (Suggestion suggestion : suggestions) {
            // Widen every suggestion to the common range so they can be applied alike.
            String text = command.substring(start, suggestion.getRange().getStart()) + suggestion.getText()
                    + command.substring(suggestion.getRange().getEnd(), end);
            sorted.add(new Suggestion(range, text));
        }
        sorted.sort(Comparator.comparing(Suggestion::getText, String.CASE_INSENSITIVE_ORDER));
        // Gives an unmodifiable list, whereas brigadier's create returns a plain ArrayList that
        // callers could change.
        return new Suggestions(range, List.copyOf(new LinkedHashSet<>(sorted)));
    }

    @Override
    public String toString() {
        return "Suggestions{range=" + range + ", list=" + list + "}";
    }
}
