/*
 * Builds the /echo command tree and registers it through the platform's command-registration hook.
 * The whole tree needs gamemaster permission, and admin_clear_memory additionally needs admin
 * permission. Two branches take one single-word string argument, whose value the handlers in
 * EchoCommandActions read back under the names defined here.
 */
package dev.telvivio.echoesbeneath.command;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.telvivio.echoesbeneath.platform.EchoPlatforms;
import dev.telvivio.echoesbeneath.worldgen.EchoStructures;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;

public final class EchoCommands {
    public static final int OPERATOR_LEVEL = 2;
    public static final int RECOVERY_LEVEL = 3;
    /**
     * Names under which argument values are stored in the command context; EchoCommandActions
     * reads MEMORY_ARGUMENT back through this same constant.
     */
    public static final String STRUCTURE_ARGUMENT = "type";
    public static final String MEMORY_ARGUMENT = "memory";

    private EchoCommands() {
    }

    /**
     * The tree is built inside the callback, so each dispatcher the platform passes in gets a
     * fresh root.
     */
    public static void register() {
        EchoPlatforms.server().onCommandRegistration(dispatcher -> dispatcher.register(buildRoot()));
    }

    private static LiteralArgumentBuilder<CommandSourceStack> buildRoot() {
        // StringArgumentType.word() accepts one unquoted token of letters, digits and _-.+, which
        // covers both slot numbers and hyphenated UUIDs; the suggestions from EchoStructures.ALL
        // are only hints, and any word is still accepted.
        return Commands.literal("echo")
                .requires(source -> Commands.LEVEL_GAMEMASTERS.check(source.permissions()))
                .then(Commands.literal("give")
                        .executes(EchoCommandActions::give))
                .then(Commands.literal("status")
                        .executes(EchoCommandActions::status))
                .then(Commands.literal("start_recording")
                        .executes(EchoCommandActions::startRecording))
                .then(Commands.literal("stop_recording")
                        .executes(EchoCommandActions::stopRecording))
                .then(Commands.literal("play_nearby")
                        .executes(EchoCommandActions::playNearby))
                .then(Commands.literal("stop_playback")
                        .executes(EchoCommandActions::stopPlayback))
                .then(Commands.literal("debug_bounds")
                        .executes(EchoCommandActions::debugBounds))
                .then(Commands.literal("debug_sounds")
                        .executes(EchoCommandActions::debugSounds))
                .then(Commands.literal("debug_entities")
                        .executes(EchoCommandActions::debugEntities))
                .then(Commands.literal("recover_suppressed_mobs")
                        .executes(EchoCommandActions::recoverSuppressedMobs))
                .then(Commands.literal("locate_structure")
                        .then(Commands.argument(STRUCTURE_ARGUMENT, StringArgumentType.word())
                                .suggests((context, suggestions) ->
                                        SharedSuggestionProvider.suggest(EchoStructures.ALL, suggestions))
                                .executes(EchoCommands::locateStructure)))
                .then(Commands.literal("admin_clear_memory")
                        .requires(source -> Commands.LEVEL_ADMINS.check(source.permissions()))
                        .then(Commands.argument(MEMORY_ARGUMENT, StringArgumentType.word())
                                .executes(EchoCommandActions::adminClearMemory)));
    }

    /**
     * Adapter that pulls the typed structure name out of the context, letting
     * EchoCommandActions.locateStructure take it as a plain String.
     */
    private static int locateStructure(CommandContext<CommandSourceStack> command) throws CommandSyntaxException {
        return EchoCommandActions.locateStructure(command, StringArgumentType.getString(command, STRUCTURE_ARGUMENT));
    }
}
