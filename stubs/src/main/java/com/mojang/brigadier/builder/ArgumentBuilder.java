// Stand-in for brigadier's node builder (com.mojang.brigadier.builder.ArgumentBuilder): only what the mod calls.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Builds a command node: its children, its requirement and what it runs. */
public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<CommandNode<S>> arguments = new ArrayList<>();
    private Command<S> command;
    private Predicate<S> requirement = source -> true;

    protected abstract T getThis();

    public T then(ArgumentBuilder<S, ?> argument) {
        arguments.add(argument.build());
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    /** Only sources passing the predicate can see and use this node. */
    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return getThis();
    }

    public Command<S> getCommand() {
        return command;
    }

    public Predicate<S> getRequirement() {
        return requirement;
    }

    protected List<CommandNode<S>> getArguments() {
        return arguments;
    }

    public abstract CommandNode<S> build();

    /** Adds the collected children to a freshly built node. */
    protected <N extends CommandNode<S>> N withChildren(N node) {
        for (CommandNode<S> child : arguments) {
            node.addChild(child);
        }
        return node;
    }
}
