// Stand-in for brigadier's command dispatcher (com.mojang.brigadier.CommandDispatcher): a real small parser and runner.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.StringRange;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/**
 * Holds the command tree and runs typed lines: words are separated by single spaces, each word is
 * matched against the visible children (literal names first, otherwise the arguments), and the
 * last node's command runs.
 */
public class CommandDispatcher<S> {
    public static final char ARGUMENT_SEPARATOR_CHAR = ' ';

    private static final SimpleCommandExceptionType UNKNOWN_COMMAND =
            new SimpleCommandExceptionType(new LiteralMessage("Unknown or incomplete command"));
    private static final SimpleCommandExceptionType UNKNOWN_ARGUMENT =
            new SimpleCommandExceptionType(new LiteralMessage("Incorrect argument for command"));
    private static final SimpleCommandExceptionType EXPECTED_SEPARATOR = new SimpleCommandExceptionType(
            new LiteralMessage("Expected whitespace to end one argument, but found trailing data"));

    private final RootCommandNode<S> root;

    public CommandDispatcher() {
        this(new RootCommandNode<>());
    }

    public CommandDispatcher(RootCommandNode<S> root) {
        this.root = root;
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    /** Adds a command tree under the root (merged with a same-named one). */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        // Returns the node now stored under the root for this name, which may be an existing node
        // that the new tree was merged into; brigadier returns the freshly built node instead.
        LiteralCommandNode<S> built = command.build();
        root.addChild(built);
        return (LiteralCommandNode<S>) root.getChild(built.getName());
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    /** Runs a parsed line; throws when the line is unknown, incomplete or has a bad argument. */
    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.getReader();
        CommandContext<S> context = parse.getContext();
        if (reader.canRead()) {
            if (parse.getExceptions().size() == 1) {
                throw parse.getExceptions().values().iterator().next();
            }
            if (context.getRange().isEmpty()) {
                throw UNKNOWN_COMMAND.createWithContext(reader);
            }
            throw UNKNOWN_ARGUMENT.createWithContext(reader);
        }
        if (context.getCommand() == null) {
            throw UNKNOWN_COMMAND.createWithContext(reader);
        }
        return context.getCommand().run(context);
    }

    public ParseResults<S> parse(String command, S source) {
        StringReader reader = new StringReader(command);
        CommandContext<S> context = new CommandContext<>(source, command, Map.of(), null, List.of(), List.of());
        return parseNodes(root, reader, context);
    }

    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader originalReader, CommandContext<S> context) {
        S source = context.getSource();
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        List<ParseResults<S>> potentials = new ArrayList<>();
        int cursor = originalReader.getCursor();
        for (CommandNode<S> child : relevantChildren(node, originalReader)) {
            if (!child.canUse(source)) {
                continue;
            }
            StringReader reader = new StringReader(originalReader);
            CommandContext<S> childContext;
            try {
                Object value = child.parse(reader);
                if (reader.canRead() && reader.peek() != ARGUMENT_SEPARATOR_CHAR) {
                    throw EXPECTED_SEPARATOR.createWithContext(reader);
                }
                String argumentName = child instanceof ArgumentCommandNode<S, ?> ? child.getName() : null;
                childContext = context.with(child, StringRange.between(cursor, reader.getCursor()), argumentName, value);
            } catch (CommandSyntaxException failure) {
                errors.put(child, failure);
                reader.setCursor(cursor);
                continue;
            }
            if (reader.canRead(2)) {
                reader.skip();
                potentials.add(parseNodes(child, reader, childContext));
            } else {
                potentials.add(new ParseResults<>(childContext, reader, Map.of()));
            }
        }
        if (!potentials.isEmpty()) {
            ParseResults<S> best = potentials.getFirst();
            for (ParseResults<S> candidate : potentials) {
                if (better(candidate, best)) {
                    best = candidate;
                }
            }
            return best;
        }
        return new ParseResults<>(context, originalReader, errors);
    }

    /** A parse that consumed everything beats one that did not; then one without errors. */
    private boolean better(ParseResults<S> candidate, ParseResults<S> best) {
        boolean candidateDone = !candidate.getReader().canRead();
        boolean bestDone = !best.getReader().canRead();
        if (candidateDone != bestDone) {
            return candidateDone;
        }
        return candidate.getExceptions().isEmpty() && !best.getExceptions().isEmpty();
    }

    /** The literal child named by the next word if there is one, else every argument child. */
    private List<CommandNode<S>> relevantChildren(CommandNode<S> node, StringReader reader) {
        List<CommandNode<S>> arguments = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof LiteralCommandNode<S> literal) {
                if (literal.matches(reader)) {
                    return List.of(child);
                }
            } else {
                arguments.add(child);
            }
        }
        return arguments;
    }

    /** Completions for the end of the parsed line. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        return getCompletionSuggestions(parse, parse.getReader().getString().length());
    }

    /**
     * Completions at the cursor: the children of the last node that ends before the cursor
     * (followed by a space) are asked for the partly typed word after it.
     */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse, int cursor) {
        CommandContext<S> context = parse.getContext();
        String fullInput = parse.getReader().getString();
        String input = fullInput.substring(0, Math.min(cursor, fullInput.length()));
        CommandNode<S> parent = root;
        int start = 0;
        List<CommandNode<S>> nodes = context.getNodes();
        List<StringRange> ranges = context.getRanges();
        for (int i = 0; i < nodes.size(); i++) {
            if (ranges.get(i).getEnd() < cursor) {
                parent = nodes.get(i);
                start = ranges.get(i).getEnd() + 1;
            }
        }
        List<Suggestions> all = new ArrayList<>();
        for (CommandNode<S> child : parent.getChildren()) {
            if (!child.canUse(context.getSource())) {
                continue;
            }
            try {
                // Each provider's future is joined here, so this blocks and returns an already
                // completed future; brigadier starts all providers and combines their futures
                // without waiting.
                all.add(child.listSuggestions(context, new SuggestionsBuilder(input, Math.min(start, input.length())))
                        .join());
            } catch (CommandSyntaxException ignored) {
                // A provider that cannot suggest adds nothing.
            }
        }
        return CompletableFuture.completedFuture(Suggestions.merge(input, all));
    }
}
