// Stand-in for brigadier's literal node (com.mojang.brigadier.tree.LiteralCommandNode): a fixed word.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

/** Matches one exact word, followed by a space or the end of the input. */
public class LiteralCommandNode<S> extends CommandNode<S> {
    /**
     * Errors carry this private kind, not brigadier's built-in literalIncorrect one, so checks
     * against the built-in kind won't match.
     */
    private static final DynamicCommandExceptionType EXPECTED_LITERAL =
            new DynamicCommandExceptionType(literal -> new LiteralMessage("Expected literal " + literal));
    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
        super(command, requirement);
        this.literal = literal;
    }

    public String getLiteral() {
        return literal;
    }

    @Override
    public String getName() {
        return literal;
    }

    /** Whether the reader is at this literal as a whole word. */
    public boolean matches(StringReader reader) {
        String input = reader.getString();
        int start = reader.getCursor();
        int end = start + literal.length();
        return input.startsWith(literal, start) && (end == input.length() || input.charAt(end) == ' ');
    }

    @Override
    public Object parse(StringReader reader) throws CommandSyntaxException {
        if (!matches(reader)) {
            throw EXPECTED_LITERAL.createWithContext(reader, literal);
        }
        reader.setCursor(reader.getCursor() + literal.length());
        // Returns null and records nothing, whereas brigadier's parse adds this node and its range
        // to a context builder.
        return null;
    }

    @Override
    public CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        if (literal.toLowerCase(Locale.ROOT).startsWith(builder.getRemainingLowerCase())) {
            return builder.suggest(literal).buildFuture();
        }
        return Suggestions.empty();
    }
}
