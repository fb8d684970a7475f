// Stand-in for brigadier's command tree node (com.mojang.brigadier.tree.CommandNode): only what the stand-in dispatcher needs.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

/** A node of the command tree: a name, who may use it, what it runs and its children. */
public abstract class CommandNode<S> {
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private final Predicate<S> requirement;
    private Command<S> command;

    protected CommandNode(Command<S> command, Predicate<S> requirement) {
        this.command = command;
        this.requirement = requirement;
    }

    public abstract String getName();

    /**
     * Reads this node's part of the input; returns the argument value, or null for a literal.
     * The reader is left just after the part read.
     */
    public abstract Object parse(StringReader reader) throws CommandSyntaxException;

    public abstract CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder)
            throws CommandSyntaxException;

    public Command<S> getCommand() {
        return command;
    }

    public Predicate<S> getRequirement() {
        return requirement;
    }

    /** Whether the source passes this node's requirement. */
    public boolean canUse(S source) {
        return requirement.test(source);
    }

    public Collection<CommandNode<S>> getChildren() {
        return children.values();
    }

    public CommandNode<S> getChild(String name) {
        return children.get(name);
    }

    /** Adds a child; a child with the same name is merged (command replaced if given, children merged). */
    public void addChild(CommandNode<S> node) {
        CommandNode<S> existing = children.get(node.getName());
        if (existing == null) {
            children.put(node.getName(), node);
            return;
        }
        if (node.getCommand() != null) {
            existing.command = node.getCommand();
        }
        for (CommandNode<S> grandchild : node.getChildren()) {
            existing.addChild(grandchild);
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + getName() + "]";
    }
}
