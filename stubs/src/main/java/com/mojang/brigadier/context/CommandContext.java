// Stand-in for brigadier's command context (com.mojang.brigadier.context.CommandContext): only what is called.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** What a parse produced: the source, the input, the parsed arguments and the command to run. */
public final class CommandContext<S> {
    private final S source;
    private final String input;
    private final Map<String, Object> arguments;
    private final Command<S> command;
    private final List<CommandNode<S>> nodes;
    private final List<StringRange> ranges;

    public CommandContext(S source, String input, Map<String, Object> arguments, Command<S> command,
            List<CommandNode<S>> nodes, List<StringRange> ranges) {
        this.source = source;
        this.input = input;
        this.arguments = Map.copyOf(arguments);
        this.command = command;
        this.nodes = List.copyOf(nodes);
        this.ranges = List.copyOf(ranges);
    }

    public S getSource() {
        return source;
    }

    public String getInput() {
        return input;
    }

    public Command<S> getCommand() {
        return command;
    }

    /** The nodes walked, in order. */
    public List<CommandNode<S>> getNodes() {
        return nodes;
    }

    /** The input range each walked node consumed, in the same order as getNodes(). */
    public List<StringRange> getRanges() {
        return ranges;
    }

    /** The span of input the walked nodes cover. */
    public StringRange getRange() {
        return ranges.isEmpty() ? StringRange.at(0)
                : StringRange.between(ranges.getFirst().getStart(), ranges.getLast().getEnd());
    }

    /** The value of a parsed argument; throws if there is none or it is of another type. */
    public <V> V getArgument(String name, Class<V> clazz) {
        Object value = arguments.get(name);
        if (value == null) {
            throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        }
        if (!clazz.isInstance(value)) {
            throw new IllegalArgumentException("Argument '" + name + "' is defined as " + value.getClass().getSimpleName()
                    + ", not " + clazz);
        }
        return clazz.cast(value);
    }

    /** This context after one more node (and its argument value, if any). */
    public CommandContext<S> with(CommandNode<S> node, StringRange range, String argumentName, Object value) {
        Map<String, Object> newArguments = new LinkedHashMap<>(arguments);
        if (argumentName != null) {
            newArguments.put(argumentName, value);
        }
        List<CommandNode<S>> newNodes = new ArrayList<>(nodes);
        newNodes.add(node);
        List<StringRange> newRanges = new ArrayList<>(ranges);
        newRanges.add(range);
        return new CommandContext<>(source, input, newArguments, node.getCommand(), newNodes, newRanges);
    }
}
