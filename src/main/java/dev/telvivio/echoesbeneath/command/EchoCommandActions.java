/*
 * Static handlers behind the /echo subcommands, each returning a Brigadier result of 1 or 0 and
 * reporting through translatable chat messages. Most handlers resolve the calling player, fetch
 * the shared EchoServerState through requireState, check that the main hand holds a lens, and then
 * hand off to the recording, playback, suppression, storage or chart managers kept in that state.
 * The three debug handlers first look for a playback session at the player's position and only
 * then fall back to the recording session the player owns. getPlayerOrException throws for
 * non-player sources, so only recoverSuppressedMobs can run without a player.
 */
package dev.telvivio.echoesbeneath.command;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.datafixers.util.Pair;

import dev.telvivio.echoesbeneath.config.EchoConfig;
import dev.telvivio.echoesbeneath.item.EchoLensStacks;
import dev.telvivio.echoesbeneath.memory.EchoMemoryLocator;
import dev.telvivio.echoesbeneath.memory.EchoMemoryReference;
import dev.telvivio.echoesbeneath.memory.EchoMemoryReferences;
import dev.telvivio.echoesbeneath.memory.EchoTextFormat;
import dev.telvivio.echoesbeneath.playback.EchoPlaybackSession;
import dev.telvivio.echoesbeneath.playback.EchoPlaybackStopReason;
import dev.telvivio.echoesbeneath.recording.EchoRecordingSession;
import dev.telvivio.echoesbeneath.recording.EchoRecordingStopReason;
import dev.telvivio.echoesbeneath.registry.EchoItems;
import dev.telvivio.echoesbeneath.runtime.EchoServerState;
import dev.telvivio.echoesbeneath.worldgen.EchoStructures;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.levelgen.structure.Structure;

public final class EchoCommandActions {
    /**
     * Returned as the Brigadier command result: 1 when the action went through, 0 when a check
     * refused it.
     */
    private static final int SUCCESS = 1;
    private static final int FAILURE = 0;
    /**
     * Search radius in chunks for findNearestMapStructure; 100 chunks is about 1600 blocks in each
     * direction.
     */
    private static final int STRUCTURE_SEARCH_RADIUS_CHUNKS = 100;

    private EchoCommandActions() {
    }

    /**
     * Gives the caller one lens and echoes the item's translated name back; the false flag keeps
     * the message from being broadcast to other operators.
     */
    public static int give(CommandContext<CommandSourceStack> command) throws CommandSyntaxException {
        ServerPlayer player = command.getSource().getPlayerOrException();
        ItemStack lens = new ItemStack(EchoItems.ECHO_LENS);
        // When the inventory has no room, add returns false and the same stack is dropped in the
        // world, so the lens is never silently lost.
        if (!player.getInventory().add(lens)) {
            player.drop(lens, false);
        }
        command.getSource().sendSuccess(() -> Component.translatable("item.echoes_beneath.echo_lens"), false);
        return SUCCESS;
    }

    /**
     * Lists the held lens: a header with its identity, filled slots and slot capacity from its
     * upgrades, then one line per stored memory reference.
     */
    public static int status(CommandContext<CommandSourceStack> command) throws CommandSyntaxException {
        ServerPlayer player = command.getSource().getPlayerOrException();
        ItemStack held = player.getMainHandItem();
        if (!EchoLensStacks.isLens(held)) {
            command.getSource().sendFailure(Component.translatable("command.echoes_beneath.no_lens"));
            return FAILURE;
        }
        EchoMemoryReferences references = EchoLensStacks.references(held);
        // A lens with no identity yields null, which is shown as "-" rather than failing the
        // command.
        UUID identity = EchoLensStacks.identityOrNull(held);
        command.getSource().sendSuccess(
                () -> Component.translatable(
                        "command.echoes_beneath.status_header",
                        identity == null ? "-" : identity.toString(),
                        references.filledSlots(),
                        EchoLensStacks.upgrades(held).memorySlots()
                ),
                false
        );
        // Each reference becomes its own chat line; a lens with no references prints only the
        // header.
        for (var reference : references.entries()) {
            command.getSource().sendSuccess(
                    () -> Component.translatable(
                            "command.echoes_beneath.status_entry",
                            EchoTextFormat.romanSlot(reference.slot()),
                            reference.memoryId().toString(),
                            reference.center().getX(),
                            reference.center().getY(),
                            reference.center().getZ(),
                            reference.radius(),
                            EchoTextFormat.clock(reference.durationTicks())
                    ),
                    false
            );
        }
        return SUCCESS;
    }

    /**
     * The state check runs before the lens check, so a missing server state is reported even when
     * the hand is empty.
     */
    public static int startRecording(CommandContext<CommandSourceStack> command) throws CommandSyntaxException {
        ServerPlayer player = command.getSource().getPlayerOrException();
        EchoServerState state = requireState(command);
        if (state == null) {
            return FAILURE;
        }
        ItemStack held = player.getMainHandItem();
        if (!EchoLensStacks.isLens(held)) {
            command.getSource().sendFailure(Component.translatable("command.echoes_beneath.no_lens"));
            return FAILURE;
        }
        // The recording is anchored on the block under the player's feet; a player standing at
        // y=64 gives a support position at y=63.
        BlockPos support = player.blockPosition().below();
        // Succeeds only when start returns a session; an empty Optional maps to FAILURE.
        return state.recordings().start(player, InteractionHand.MAIN_HAND, support).isPresent() ? SUCCESS : FAILURE;
    }

    public static int stopRecording(CommandContext<CommandSourceStack> command) throws CommandSyntaxException {
        ServerPlayer player = command.getSource().getPlayerOrException();
        EchoServerState state = requireState(command);
        if (state == null) {
            return FAILURE;
        }
        // Only a session owned by the caller's UUID can be stopped here; standing inside someone
        // else's recording does not count.
        Optional<EchoRecordingSession> session = state.recordings().sessionOwnedBy(player.getUUID());
        if (session.isEmpty()) {
            command.getSource().sendFailure(Component.translatable("command.echoes_beneath.not_recording"));
            return FAILURE;
        }
        state.recordings().stop(session.get(), EchoRecordingStopReason.OWNER_REQUEST);
        return SUCCESS;
    }

    public static int playNearby(CommandContext<CommandSourceStack> command) throws CommandSyntaxException {
        ServerPlayer player = command.getSource().getPlayerOrException();
        EchoServerState state = requireState(command);
        if (state == null) {
            return FAILURE;
        }
        ItemStack held = player.getMainHandItem();
        if (!EchoLensStacks.isLens(held)) {
            command.getSource().sendFailure(Component.translatable("command.echoes_beneath.no_lens"));
            return FAILURE;
        }
        // The memory to play is whichever of the lens references resonating selects for the
        // player's current dimension and block position.
        Optional<EchoMemoryReference> reference = EchoMemoryLocator.resonating(
                EchoLensStacks.references(held),
                player.level().dimension(),
                player.blockPosition()
        );
        if (reference.isEmpty()) {
            command.getSource().sendFailure(Component.translatable("message.echoes_beneath.no_resonance"));
            return FAILURE;
        }
        return state.playbacks().start(player, InteractionHand.MAIN_HAND, reference.get()) ? SUCCESS : FAILURE;
    }

    public static int stopPlayback(CommandContext<CommandSourceStack> command) throws CommandSyntaxException {
        ServerPlayer player = command.getSource().getPlayerOrException();
        EchoServerState state = requireState(command);
        if (state == null) {
            return FAILURE;
        }
        // As with recordings, lookup is by owner UUID, so this never stops a playback started by
        // another player.
        Optional<EchoPlaybackSession> session = state.playbacks().sessionOwnedBy(player.getUUID());
        if (session.isEmpty()) {
            command.getSource().sendFailure(Component.translatable("command.echoes_beneath.not_playing"));
            return FAILURE;
        }
        state.playbacks().stop(session.get(), EchoPlaybackStopReason.OWNER_REQUEST);
        return SUCCESS;
    }

    /**
     * Prints center, horizontal and vertical radius, current tick and total length of the session
     * around the player.
     */
    public static int debugBounds(CommandContext<CommandSourceStack> command) throws CommandSyntaxException {
        ServerPlayer player = command.getSource().getPlayerOrException();
        EchoServerState state = requireState(command);
        if (state == null) {
            return FAILURE;
        }
        // This lookup is spatial rather than by owner, so any player standing inside an active
        // playback sees its bounds, and it takes precedence over the caller's own recording.
        Optional<EchoPlaybackSession> playback = state.playbacks().sessionAt(player.level(), player.position());
        if (playback.isPresent()) {
            EchoPlaybackSession session = playback.get();
            command.getSource().sendSuccess(
                    () -> Component.translatable(
                            "command.echoes_beneath.debug_bounds",
                            session.region().center().getX(),
                            session.region().center().getY(),
                            session.region().center().getZ(),
                            session.region().radius(),
                            session.region().verticalRadius(),
                            session.currentTick(),
                            session.record().durationTicks()
                    ),
                    false
            );
            return SUCCESS;
        }
        // Fallback when no playback surrounds the player: the caller's own recording session.
        Optional<EchoRecordingSession> recording = state.recordings().sessionOwnedBy(player.getUUID());
        if (recording.isEmpty()) {
            command.getSource().sendFailure(Component.translatable("command.echoes_beneath.not_playing"));
            return FAILURE;
        }
        EchoRecordingSession session = recording.get();
        // A recording session carries no vertical radius of its own here, so the configured
        // recording value is reported in that slot, and maxTicks stands in for the record's
        // duration.
        command.getSource().sendSuccess(
                () -> Component.translatable(
                        "command.echoes_beneath.debug_bounds",
                        session.center().getX(),
                        session.center().getY(),
                        session.center().getZ(),
                        session.radius(),
                        EchoConfig.values().recordingVerticalRadius(),
                        session.currentTick(),
                        session.maxTicks()
                ),
                false
        );
        return SUCCESS;
    }

    /**
     * Reports a sound count and the current tick, from the playback's stored timeline or from the
     * live recording.
     */
    public static int debugSounds(CommandContext<CommandSourceStack> command) throws CommandSyntaxException {
        ServerPlayer player = command.getSource().getPlayerOrException();
        EchoServerState state = requireState(command);
        if (state == null) {
            return FAILURE;
        }
        Optional<EchoPlaybackSession> playback = state.playbacks().sessionAt(player.level(), player.position());
        if (playback.isPresent()) {
            EchoPlaybackSession session = playback.get();
            command.getSource().sendSuccess(
                    () -> Component.translatable(
                            "command.echoes_beneath.debug_sounds",
                            session.record().soundTimeline().size(),
                            session.currentTick()
                    ),
                    false
            );
            return SUCCESS;
        }
        Optional<EchoRecordingSession> recording = state.recordings().sessionOwnedBy(player.getUUID());
        if (recording.isEmpty()) {
            command.getSource().sendFailure(Component.translatable("command.echoes_beneath.not_recording"));
            return FAILURE;
        }
        command.getSource().sendSuccess(
                () -> Component.translatable(
                        "command.echoes_beneath.debug_sounds",
                        recording.get().recordedSoundCount(),
                        recording.get().currentTick()
                ),
                false
        );
        return SUCCESS;
    }

    /**
     * Reports two counts under one message key: for a playback they are entity tracks and
     * keyframes, for a recording they are entities and block events.
     */
    public static int debugEntities(CommandContext<CommandSourceStack> command) throws CommandSyntaxException {
        ServerPlayer player = command.getSource().getPlayerOrException();
        EchoServerState state = requireState(command);
        if (state == null) {
            return FAILURE;
        }
        Optional<EchoPlaybackSession> playback = state.playbacks().sessionAt(player.level(), player.position());
        if (playback.isPresent()) {
            EchoPlaybackSession session = playback.get();
            command.getSource().sendSuccess(
                    () -> Component.translatable(
                            "command.echoes_beneath.debug_entities",
                            session.record().entityTimeline().trackCount(),
                            session.record().entityTimeline().totalKeyframes()
                    ),
                    false
            );
            return SUCCESS;
        }
        Optional<EchoRecordingSession> recording = state.recordings().sessionOwnedBy(player.getUUID());
        if (recording.isEmpty()) {
            command.getSource().sendFailure(Component.translatable("command.echoes_beneath.not_recording"));
            return FAILURE;
        }
        command.getSource().sendSuccess(
                () -> Component.translatable(
                        "command.echoes_beneath.debug_entities",
                        recording.get().recordedEntityCount(),
                        recording.get().recordedBlockEventCount()
                ),
                false
        );
        return SUCCESS;
    }

    /**
     * Needs no player, so it can run from the console; the true flag broadcasts the restored count
     * to other operators.
     */
    public static int recoverSuppressedMobs(CommandContext<CommandSourceStack> command) {
        EchoServerState state = requireState(command);
        if (state == null) {
            return FAILURE;
        }
        // recoverEverything returns how many mobs were put back, which the message shows.
        int restored = state.suppression().recoverEverything();
        command.getSource().sendSuccess(
                () -> Component.translatable("command.echoes_beneath.recovered_mobs", restored),
                true
        );
        return SUCCESS;
    }

    /**
     * Resolves structureName through EchoStructures.structureKey and reports the nearest matching
     * structure's position and straight-line distance.
     */
    public static int locateStructure(CommandContext<CommandSourceStack> command, String structureName)
            throws CommandSyntaxException {
        ServerPlayer player = command.getSource().getPlayerOrException();
        ServerLevel level = player.level();
        // Names with no registered structure get the same structure_missing message as a search
        // that finds nothing.
        Optional<Holder.Reference<Structure>> structure = level.registryAccess()
                .lookupOrThrow(Registries.STRUCTURE)
                .get(EchoStructures.structureKey(structureName));
        if (structure.isEmpty()) {
            command.getSource().sendFailure(Component.translatable("command.echoes_beneath.structure_missing", structureName));
            return FAILURE;
        }
        // The holder set contains just this one structure; the false flag means chunks that
        // already hold a generated structure are not skipped.
        Pair<BlockPos, Holder<Structure>> found = level.getChunkSource().getGenerator().findNearestMapStructure(
                level,
                HolderSet.direct(structure.get()),
                player.blockPosition(),
                STRUCTURE_SEARCH_RADIUS_CHUNKS,
                false
        );
        if (found == null) {
            command.getSource().sendFailure(Component.translatable("command.echoes_beneath.structure_missing", structureName));
            return FAILURE;
        }
        BlockPos position = found.getFirst();
        // Distance includes the vertical offset and is truncated: an offset of 30, 0, 40 gives
        // sqrt(2500) = 50, and 50.9 would print as 50.
        int distance = (int) Math.sqrt(player.blockPosition().distSqr(position));
        command.getSource().sendSuccess(
                () -> Component.translatable(
                        "command.echoes_beneath.structure_found",
                        structureName,
                        position.getX(),
                        position.getY(),
                        position.getZ(),
                        distance
                ),
                false
        );
        return SUCCESS;
    }

    /**
     * Removes one memory everywhere this handler can reach: its stored data, its chart entry and
     * its reference on the held lens.
     */
    public static int adminClearMemory(CommandContext<CommandSourceStack> command) throws CommandSyntaxException {
        ServerPlayer player = command.getSource().getPlayerOrException();
        EchoServerState state = requireState(command);
        if (state == null) {
            return FAILURE;
        }
        // The raw argument is read before the lens check so the success message can echo exactly
        // what the admin typed.
        String rawMemory = StringArgumentType.getString(command, EchoCommands.MEMORY_ARGUMENT);
        ItemStack held = player.getMainHandItem();
        if (!EchoLensStacks.isLens(held)) {
            command.getSource().sendFailure(Component.translatable("command.echoes_beneath.no_lens"));
            return FAILURE;
        }
        // The id is always taken from the lens's own references, so only memories held by this
        // lens can be cleared; anything else is reported as corrupt.
        Optional<UUID> memoryId = parseMemoryId(EchoLensStacks.references(held), rawMemory);
        if (memoryId.isEmpty()) {
            command.getSource().sendFailure(Component.translatable("message.echoes_beneath.memory_corrupt"));
            return FAILURE;
        }
        state.storage().delete(memoryId.get());
        state.charts().forget(memoryId.get());
        // The references are read again after the deletes and the result is written back, so the
        // lens stops pointing at the removed memory.
        EchoLensStacks.setReferences(held, EchoLensStacks.references(held).withRemoved(memoryId.get()));
        command.getSource().sendSuccess(
                () -> Component.translatable("command.echoes_beneath.memory_cleared", rawMemory),
                true
        );
        return SUCCESS;
    }

    // Accepts either a 1-based slot number or a memory UUID.
    private static Optional<UUID> parseMemoryId(EchoMemoryReferences references, String raw) {
        // "1" becomes slot index 0. A number too large for an int, such as "99999999999", throws
        // NumberFormatException and then fails UUID parsing too, yielding empty.
        try {
            int slot = Integer.parseInt(raw) - 1;
            return references.findBySlot(slot).map(EchoMemoryReference::memoryId);
        } catch (NumberFormatException notASlot) {
            try {
                UUID parsed = UUID.fromString(raw);
                // Even a well-formed UUID yields empty unless the lens actually references it.
                return references.findById(parsed).map(EchoMemoryReference::memoryId);
            } catch (IllegalArgumentException notAUuid) {
                return Optional.empty();
            }
        }
    }

    /**
     * Returns null after sending a failure message when no server state is active; every caller
     * must check for null and return FAILURE itself.
     */
    private static EchoServerState requireState(CommandContext<CommandSourceStack> command) {
        EchoServerState state = EchoServerState.current();
        if (state == null) {
            command.getSource().sendFailure(Component.translatable("command.echoes_beneath.not_recording"));
        }
        return state;
    }
}
