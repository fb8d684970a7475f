/*
 * Keeps the running playbacks in a map keyed by a random playback id. start loads and encodes the
 * memory, spawns the lens entity, empties the player's hand, optionally suppresses hostiles and
 * registers the session. tick walks a copy of the sessions and stops any whose lens was removed,
 * whose tick threw or whose timeline ended. stop removes the session and awards its watchers; for
 * a session not yet finished it also restores suppressed mobs, tells clients, plays the ending
 * effects and sends the lens back. The lookups scan every session, and EchoPlaybackGuard relies on
 * isInsideAnyRegion and protectsEntity.
 */
package dev.telvivio.echoesbeneath.playback;

import dev.telvivio.echoesbeneath.EchoesBeneath;
import dev.telvivio.echoesbeneath.config.EchoConfig;
import dev.telvivio.echoesbeneath.entity.EchoLensEntity;
import dev.telvivio.echoesbeneath.entity.EchoLensMode;
import dev.telvivio.echoesbeneath.item.EchoLensStacks;
import dev.telvivio.echoesbeneath.memory.EchoMemoryRecord;
import dev.telvivio.echoesbeneath.memory.EchoMemoryReference;
import dev.telvivio.echoesbeneath.network.EchoPlaybackDataPart;
import dev.telvivio.echoesbeneath.recording.EchoRecordingHooks;
import dev.telvivio.echoesbeneath.registry.EchoSounds;
import dev.telvivio.echoesbeneath.runtime.EchoLensReturn;
import dev.telvivio.echoesbeneath.runtime.EchoServerState;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Owns the active playback sessions, keyed by playback id.
 *
 * <p>A session is created when a lens is deployed and lasts until its timeline
 * completes, the owner stops it early, the owner disconnects, its lens is lost or
 * it fails. The manager ticks every session, restores suppressed mobs, and sends
 * the lens back when a playback ends.
 */
public final class EchoPlaybackManager {

    /**
     * Bounds the upward air search, so candidates run from the center block up to three blocks
     * above it.
     */
    private static final int HOVER_SEARCH_RADIUS = 3;
    private static final float START_VOLUME = 0.8F;
    private static final float START_PITCH = 0.7F;
    private static final float END_VOLUME = 0.7F;
    private static final float END_PITCH = 1.1F;
    private static final int END_PARTICLE_COUNT = 60;
    private static final double END_PARTICLE_SPREAD = 2.0;

    /**
     * Shared server state that supplies memory storage and the suppression manager.
     */
    private final EchoServerState state;
    /**
     * A HashMap, so iteration order is unspecified, and the lookups that return the first match
     * pick an arbitrary session when several match.
     */
    private final Map<UUID, EchoPlaybackSession> sessions = new HashMap<>();

    public EchoPlaybackManager(EchoServerState state) {
        this.state = state;
    }

    /**
     * Returns a copy, so a caller can iterate it while stop removes entries.
     */
    public Collection<EchoPlaybackSession> allSessions() {
        return List.copyOf(sessions.values());
    }

    /**
     * The level is compared by identity before the region test.
     */
    public Optional<EchoPlaybackSession> sessionAt(ServerLevel level, Vec3 position) {
        for (EchoPlaybackSession session : sessions.values()) {
            if (session.level() == level && session.region().contains(level.dimension(), position)) {
                return Optional.of(session);
            }
        }
        return Optional.empty();
    }

    public Optional<EchoPlaybackSession> session(UUID playbackId) {
        return Optional.ofNullable(sessions.get(playbackId));
    }

    /**
     * start never checks whether the owner already has a session, so with several this returns any
     * one of them.
     */
    public Optional<EchoPlaybackSession> sessionOwnedBy(UUID ownerId) {
        for (EchoPlaybackSession session : sessions.values()) {
            if (session.ownerId().equals(ownerId)) {
                return Optional.of(session);
            }
        }
        return Optional.empty();
    }

    public boolean isInsideAnyRegion(ServerLevel level, BlockPos position) {
        for (EchoPlaybackSession session : sessions.values()) {
            if (session.level() == level && session.region().contains(level.dimension(), position)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts playback from the held lens, consuming the item. Returns {@code false}
     * when the playback could not be started.
     */
    public boolean start(ServerPlayer player, InteractionHand hand, EchoMemoryReference reference) {
        // Every return false before the hand is cleared leaves the lens item where it was.
        ItemStack lensStack = player.getItemInHand(hand);
        Optional<EchoMemoryRecord> loaded = state.storage().load(reference.memoryId());
        if (loaded.isEmpty()) {
            player.sendOverlayMessage(Component.translatable("message.echoes_beneath.memory_corrupt"));
            return false;
        }
        EchoMemoryRecord record = loaded.get();
        ServerLevel level = player.level();
        EchoRegion region = new EchoRegion(reference.dimension(), reference.center(), reference.radius(),
                reference.verticalRadius());
        if (!EchoConfig.values().allowOverlappingPlayback() && overlapsExisting(region)) {
            player.sendOverlayMessage(Component.translatable("message.echoes_beneath.playback_overlap"));
            return false;
        }
        Map<EchoPlaybackDataPart, List<byte[]>> encoded;
        try {
            // Encoded once here so each later subscriber gets the same chunks. The chunk limit in
            // EchoPlaybackTransfer throws IllegalStateException, which this catch turns into the
            // corrupt-memory message.
            encoded = EchoPlaybackTransfer.encode(record);
        } catch (RuntimeException failure) {
            EchoesBeneath.LOGGER.error("Unable to encode memory {} for playback", reference.memoryId(), failure);
            player.sendOverlayMessage(Component.translatable("message.echoes_beneath.memory_corrupt"));
            return false;
        }
        // The entity carries a copy because the hand slot is emptied just after the spawn.
        ItemStack deployed = lensStack.copy();
        EchoLensStacks.identityOrAssign(deployed);

        UUID playbackId = UUID.randomUUID();
        Vec3 hover = findHoverPosition(level, region.center());
        // Launches from 0.6 blocks in front of the eyes along the look direction, and beginArrival
        // flies the lens from there to the hover point.
        Vec3 launchPosition = player.getEyePosition().add(player.getLookAngle().scale(0.6));
        EchoLensEntity lensEntity = new EchoLensEntity(level, launchPosition, deployed, player.getUUID(), playbackId, EchoLensMode.PLAYBACK);
        lensEntity.beginArrival(launchPosition, hover);
        // A rejected spawn returns false with no message, and the player keeps the item.
        if (!level.addFreshEntity(lensEntity)) {
            return false;
        }
        player.setItemInHand(hand, ItemStack.EMPTY);

        EchoPlaybackSession session = new EchoPlaybackSession(playbackId, player.getUUID(), level, region, record,
                lensEntity, encoded, visionOf(record, deployed));
        // Catches mobs already in the region at start; the session's periodic sweep picks up later
        // arrivals.
        if (EchoConfig.values().suppressHostileMobs()) {
            session.rememberSuppressed(state.suppression().suppressRegion(level, region));
        }
        sessions.put(playbackId, session);
        EchoRecordingHooks.runWithoutCapture(() ->
                level.playSound(null, region.center(), EchoSounds.PLAYBACK_START, SoundSource.AMBIENT, START_VOLUME, START_PITCH));
        return true;
    }

    /**
     * Takes the vision recorded with the memory, falling back to the deployed
     * lens's vision when none was recorded.
     */
    private static int visionOf(EchoMemoryRecord record, ItemStack deployed) {
        int recorded = record.recordedVision();
        // VISION_UNKNOWN means no vision was recorded with the memory.
        return recorded == EchoMemoryRecord.VISION_UNKNOWN
                ? EchoLensStacks.upgrades(deployed).vision()
                : recorded;
    }

    private boolean overlapsExisting(EchoRegion region) {
        for (EchoPlaybackSession session : sessions.values()) {
            if (session.region().overlaps(region)) {
                return true;
            }
        }
        return false;
    }

    /** Hovers the lens over the first air block at or a few blocks above the center. */
    private Vec3 findHoverPosition(ServerLevel level, BlockPos center) {
        // The inner loop rechecks lower offsets on each pass, so the first air block at the lowest
        // offset wins. For example, with the center solid and the block above it air, the result
        // is (x + 0.5, y + 1 + HOVER_HEIGHT, z + 0.5). Only Y ever changes.
        for (int radius = 0; radius <= HOVER_SEARCH_RADIUS; radius++) {
            for (int offsetY = 0; offsetY <= radius; offsetY++) {
                BlockPos candidate = center.offset(0, offsetY, 0);
                if (level.getBlockState(candidate).isAir()) {
                    return new Vec3(candidate.getX() + 0.5, candidate.getY() + EchoLensEntity.HOVER_HEIGHT,
                            candidate.getZ() + 0.5);
                }
            }
        }
        // With no air found, it hovers HOVER_HEIGHT above the center block anyway.
        return new Vec3(center.getX() + 0.5, center.getY() + EchoLensEntity.HOVER_HEIGHT, center.getZ() + 0.5);
    }

    public void tick() {
        if (sessions.isEmpty()) {
            return;
        }
        // Iterates a copy because stop removes from sessions during the loop.
        for (EchoPlaybackSession session : List.copyOf(sessions.values())) {
            tickSession(session);
        }
    }

    private void tickSession(EchoPlaybackSession session) {
        // Checked first, so a session whose lens is gone ends without ticking again.
        if (session.lensEntity().isRemoved()) {
            stop(session, EchoPlaybackStopReason.LENS_LOST);
            return;
        }
        // A RuntimeException ends only this session, and the rest still tick.
        try {
            session.tick(state.suppression());
        } catch (RuntimeException failure) {
            EchoesBeneath.LOGGER.error("Playback {} failed during tick", session.playbackId(), failure);
            stop(session, EchoPlaybackStopReason.FAILURE);
            return;
        }
        // Checked after the tick so the last timeline tick runs. A record with durationTicks 0
        // ends on the first pass, even while the lens is still arriving, because 0 >= 0.
        if (session.hasReachedEnd()) {
            stop(session, EchoPlaybackStopReason.TIMELINE_COMPLETE);
        }
    }

    public void stopAll(EchoPlaybackStopReason reason) {
        // Iterates a copy, since stop mutates the map.
        for (EchoPlaybackSession session : List.copyOf(sessions.values())) {
            stop(session, reason);
        }
    }

    /** Stops only the sessions inside one dimension, so other playbacks carry on. */
    public void stopIn(ServerLevel level, EchoPlaybackStopReason reason) {
        for (EchoPlaybackSession session : List.copyOf(sessions.values())) {
            if (session.level() == level) {
                stop(session, reason);
            }
        }
    }

    public void stop(EchoPlaybackSession session, EchoPlaybackStopReason reason) {
        // Watchers are awarded on every stop, even for a session already finished.
        session.awardWatchers();
        // awardWatchers runs before any state changes, so a TIMELINE_COMPLETE stop still sees
        // hasReachedEnd true and grants watchedToTheEnd.
        sessions.remove(session.playbackId());
        if (session.isFinished()) {
            return;
        }
        // Marking the session finished first makes a repeated stop skip the restore, the broadcast
        // and the effects, and makes the session's own tick return early.
        session.markFinished();
        state.suppression().restoreAll(session.suppressedStates());
        session.broadcastStop();
        playEndingEffects(session);
        EchoLensEntity lens = session.lensEntity();
        // Under LENS_LOST the entity is already removed, so nothing is sent back.
        if (!lens.isRemoved()) {
            lens.setMode(EchoLensMode.RETURNING);
        }
        EchoesBeneath.LOGGER.debug("Playback {} stopped because {}", session.playbackId(), reason);
    }

    private void playEndingEffects(EchoPlaybackSession session) {
        ServerLevel level = session.level();
        Vec3 center = session.region().centerVector();
        EchoRecordingHooks.runWithoutCapture(() -> {
            level.playSound(null, center.x, center.y, center.z, EchoSounds.PLAYBACK_END, SoundSource.AMBIENT, END_VOLUME, END_PITCH);
            level.sendParticles(ParticleTypes.SCULK_CHARGE_POP, center.x, center.y, center.z, END_PARTICLE_COUNT,
                    END_PARTICLE_SPREAD, END_PARTICLE_SPREAD, END_PARTICLE_SPREAD, 0.0);
        });
    }

    /**
     * Stops the playback early when the requester owns it. Returns {@code false}
     * when there is no such playback or the requester is not its owner.
     */
    public boolean requestEarlyStop(UUID playbackId, UUID requesterId) {
        EchoPlaybackSession session = sessions.get(playbackId);
        // A missing playback and a non-owner give the same false result.
        if (session == null || !session.ownerId().equals(requesterId)) {
            return false;
        }
        stop(session, EchoPlaybackStopReason.OWNER_REQUEST);
        return true;
    }

    public void onOwnerDisconnected(ServerPlayer owner) {
        for (EchoPlaybackSession session : List.copyOf(sessions.values())) {
            // stop runs first and switches the lens to RETURNING, then a lens still in the world
            // is handed directly to the leaving owner through EchoLensReturn.
            if (session.ownerId().equals(owner.getUUID())) {
                stop(session, EchoPlaybackStopReason.OWNER_LEFT);
                if (!session.lensEntity().isRemoved()) {
                    EchoLensReturn.deliverTo(session.lensEntity(), owner);
                }
            }
        }
    }

    /**
     * Reads each session's copy of its suppressed map, so a mob counts as protected until its
     * session stops and restores it.
     */
    public boolean protectsEntity(Entity entity) {
        for (EchoPlaybackSession session : sessions.values()) {
            if (session.suppressedStates().containsKey(entity.getUUID())) {
                return true;
            }
        }
        return false;
    }
}
