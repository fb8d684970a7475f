// Stand-in for the game's command registry (net.minecraft.commands.Commands): only what the mod and stand-ins call.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;

/** Owns the server's command dispatcher and runs typed command lines. */
public class Commands {
    /** Operator level 2: game masters. */
    public static final PermissionCheck LEVEL_GAMEMASTERS = new PermissionCheck(2);
    /** Operator level 3: admins. */
    public static final PermissionCheck LEVEL_ADMINS = new PermissionCheck(3);

    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    /**
     * Runs a line as typed in chat (a leading '/' is dropped). A syntax error is sent to the
     * source as a failure message instead of being thrown.
     */
    public void performPrefixedCommand(CommandSourceStack source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        try {
            dispatcher.execute(line, source);
        } catch (CommandSyntaxException failure) {
            source.sendFailure(Component.literal(failure.getMessage()));
        }
    }
}
