// Stand-in for the game's suggestion helpers (net.minecraft.commands.SharedSuggestionProvider): only what the mod calls.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;

/** Something that can offer command completions. */
public interface SharedSuggestionProvider {

    /** Suggests each candidate that starts with the typed word (ignoring case). */
    static CompletableFuture<Suggestions> suggest(Iterable<String> candidates, SuggestionsBuilder builder) {
        String typed = builder.getRemainingLowerCase();
        for (String candidate : candidates) {
            if (candidate.toLowerCase(Locale.ROOT).startsWith(typed)) {
                builder.suggest(candidate);
            }
        }
        return builder.buildFuture();
    }
}
