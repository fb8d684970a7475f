/*
 * Keeps the running sessions keyed by session id and drives them. start turns the held lens into a
 * flying lens entity and registers a session, and tick advances every session, ending one when its
 * lens is gone, its center chunk is unloaded, it throws, or it reaches its duration. Every ending
 * goes through stop, which removes the session and refreshes the global flag in EchoRecordingHooks
 * so the event hooks stay cheap while nothing records. Sealing stops save the memory, link it into
 * the lens and send the lens back; other stops, or a failed seal, abandon the lens.
 */
package dev.telvivio.echoesbeneath.recording;

import dev.telvivio.echoesbeneath.EchoesBeneath;
import dev.telvivio.echoesbeneath.advancement.EchoCriteria;
import dev.telvivio.echoesbeneath.config.EchoConfig;
import dev.telvivio.echoesbeneath.entity.EchoLensEntity;
import dev.telvivio.echoesbeneath.entity.EchoLensMode;
import dev.telvivio.echoesbeneath.item.EchoLensStacks;
import dev.telvivio.echoesbeneath.memory.EchoMemoryRecord;
import dev.telvivio.echoesbeneath.memory.EchoMemoryReferences;
import dev.telvivio.echoesbeneath.memory.EchoTextFormat;
import dev.telvivio.echoesbeneath.memory.timeline.SoundTimeline;
import dev.telvivio.echoesbeneath.registry.EchoSounds;
import dev.telvivio.echoesbeneath.runtime.EchoLensReturn;
import dev.telvivio.echoesbeneath.runtime.EchoServerState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Owns all running recording sessions and drives the capture loop.
 */
public final class EchoRecordingManager {
    private static final int COMPLETION_PARTICLE_COUNT = 40;
    private static final double COMPLETION_PARTICLE_SPREAD = 1.5;
    private static final float COMPLETION_VOLUME = 0.9f;
    private static final float COMPLETION_PITCH = 1.2f;
    private final EchoServerState state;
    /**
     * An entry is removed as the first step of stop, so being in this map means a session has not
     * yet been stopped.
     */
    private final Map<UUID, EchoRecordingSession> sessions = new HashMap<>();

    public EchoRecordingManager(EchoServerState state) {
        this.state = state;
    }

    public Collection<EchoRecordingSession> allSessions() {
        // Returns an immutable copy, so a caller may stop sessions while iterating the result.
        return List.copyOf(sessions.values());
    }

    public List<EchoRecordingSession> sessionsIn(ServerLevel level) {
        // A fresh list on each call, so the hooks that loop over it are unaffected if sessions are
        // stopped meanwhile.
        List<EchoRecordingSession> matching = new ArrayList<>(sessions.size());
        for (EchoRecordingSession session : sessions.values()) {
            // Levels are compared by identity, and finished sessions that are still mapped receive
            // no further events.
            if (session.level() == level && !session.isFinished()) {
                matching.add(session);
            }
        }
        return matching;
    }

    public Optional<EchoRecordingSession> session(UUID sessionId) {
        // Empty for an unknown id or for a session that has already been stopped.
        return Optional.ofNullable(sessions.get(sessionId));
    }

    /** The first session owned by the given player, if any. */
    public Optional<EchoRecordingSession> sessionOwnedBy(UUID ownerId) {
        // HashMap iteration order is unspecified, so if one player owns several sessions, which
        // one counts as the "first" is arbitrary.
        for (EchoRecordingSession session : sessions.values()) {
            if (session.ownerId().equals(ownerId)) {
                return Optional.of(session);
            }
        }
        return Optional.empty();
    }

    /**
     * Deploys a lens from the player's hand and starts the recording. The held
     * lens item is consumed and becomes the flying entity; the memory itself is
     * assembled incrementally and sealed when the session ends. Returns empty —
     * without consuming anything — when no free memory slot exists or the lens
     * entity cannot be spawned.
     */
    public Optional<EchoRecordingSession> start(ServerPlayer player, InteractionHand hand, BlockPos supportBlock) {
        ItemStack lensStack = player.getItemInHand(hand);
        EchoMemoryReferences references = EchoLensStacks.references(lensStack);
        // The slot count comes from the lens upgrades, and the slot found here stays fixed for the
        // session and is written into its sealed record.
        var freeSlot = references.nextFreeSlot(EchoLensStacks.upgrades(lensStack).memorySlots());
        if (freeSlot.isEmpty()) {
            player.sendOverlayMessage(Component.translatable("message.echoes_beneath.no_more"));
            return Optional.empty();
        }

        ServerLevel level = player.level();
        // The recording centers on the block above the support block, and the lens hovers over its
        // horizontal middle: a support at (10, 64, -3) gives center (10, 65, -3) and hover (10.5,
        // 65 + HOVER_HEIGHT, -2.5).
        BlockPos center = supportBlock.above();
        Vec3 hoverPosition = new Vec3(center.getX() + 0.5, center.getY() + EchoLensEntity.HOVER_HEIGHT,
                center.getZ() + 0.5);

        // The entity gets its own copy, and the identity is assigned on that copy; the hand stack
        // is only cleared after the spawn succeeds.
        ItemStack deployed = lensStack.copy();
        EchoLensStacks.identityOrAssign(deployed);
        UUID sessionId = UUID.randomUUID();
        // The lens starts 0.6 blocks in front of the player's eyes and flies to the hover point;
        // the session does not tick until that arrival ends.
        Vec3 launchPosition = player.getEyePosition().add(player.getLookAngle().scale(0.6));
        EchoLensEntity lensEntity = new EchoLensEntity(level, launchPosition, deployed, player.getUUID(),
            sessionId, EchoLensMode.RECORDING);
        lensEntity.beginArrival(launchPosition, hoverPosition);

        // A refused spawn returns before the hand is cleared or a session is registered, so
        // nothing is consumed.
        if (!level.addFreshEntity(lensEntity)) {
            return Optional.empty();
        }
        player.setItemInHand(hand, ItemStack.EMPTY); // consumed — the lens now lives in-world

        // The session id is shared with the lens entity, while the memory gets a separate random
        // id; config values and the deployed copy's upgrades are fixed here for the session's
        // lifetime.
        EchoRecordingSession session = new EchoRecordingSession(
            sessionId,
            UUID.randomUUID(),
            player.getUUID(),
            freeSlot.get(),
            level,
            center,
            EchoConfig.values(),
            EchoLensStacks.upgrades(deployed),
            lensEntity,
            System.currentTimeMillis()
        );
        sessions.put(sessionId, session);
        // Turns the hooks on so block, sound and particle events start reaching sessionsIn.
        EchoRecordingHooks.setAnyRecordingActive(true);
        return Optional.of(session);
    }

    public void tick() {
        if (sessions.isEmpty()) {
            return;
        }
        // Iterates over a copy because tickSession may call stop, which removes entries from the
        // map.
        for (EchoRecordingSession session : List.copyOf(sessions.values())) {
            tickSession(session);
        }
        // Recomputed after the loop so the hooks switch off once the last session has ended.
        EchoRecordingHooks.setAnyRecordingActive(!sessions.isEmpty());
    }

    private void tickSession(EchoRecordingSession session) {
        // The checks run in order: a removed lens cannot be sealed into, so it ends as LENS_LOST,
        // and an unloaded center chunk ends the session as CHUNKS_UNLOADED, which still seals.
        EchoLensEntity lens = session.lensEntity();
        if (lens.isRemoved()) {
            stop(session, EchoRecordingStopReason.LENS_LOST);
            return;
        }
        if (!session.regionStillLoaded()) {
            stop(session, EchoRecordingStopReason.CHUNKS_UNLOADED);
            return;
        }
        try {
            session.tick();
        } catch (RuntimeException failure) {
            EchoesBeneath.LOGGER.error("Recording {} failed during tick", session.sessionId(), failure);
            stop(session, EchoRecordingStopReason.FAILURE);
            return;
        }
        // Checked after the tick, so with maxTicks 100 the stop comes on the tick that raises
        // currentTick to 100.
        if (session.hasReachedDuration()) {
            stop(session, EchoRecordingStopReason.DURATION_REACHED);
        }
    }

    public void stopAll(EchoRecordingStopReason reason) {
        for (EchoRecordingSession session : List.copyOf(sessions.values())) {
            stop(session, reason);
        }
    }

    public void stopIn(ServerLevel level, EchoRecordingStopReason reason) {
        for (EchoRecordingSession session : List.copyOf(sessions.values())) {
            // Matches by level identity and stops finished sessions still in the map too, which
            // only removes them.
            if (session.level() == level) {
                stop(session, reason);
            }
        }
    }

    /**
     * Ends a session. Reasons that {@linkplain EchoRecordingStopReason#sealsMemory
     * seal} assemble the memory, store it, link it into the lens and send the
     * lens home; the others abandon the lens and discard the capture.
     */
    public void stop(EchoRecordingSession session, EchoRecordingStopReason reason) {
        // Removal and the flag refresh come first so they happen even for an already finished
        // session; a second stop of the same session removes nothing and returns at the finished
        // check.
        sessions.remove(session.sessionId());
        EchoRecordingHooks.setAnyRecordingActive(!sessions.isEmpty());
        if (session.isFinished()) {
            return;
        }
        if (!reason.sealsMemory()) {
            session.markFinished();
            releaseWithoutSealing(session);
            return;
        }
        try {
            sealAndReturn(session, reason);
        } catch (RuntimeException failure) {
            EchoesBeneath.LOGGER.error("Unable to seal memory for recording {}", session.sessionId(), failure);
            // Marking the session finished here covers failures thrown before seal had set the
            // flag, so the session records nothing more.
            session.markFinished();
            releaseWithoutSealing(session);
        }
    }

    private void sealAndReturn(EchoRecordingSession session, EchoRecordingStopReason reason) {
        // seal marks the session finished before saving; if the storage refuses the record, the
        // lens is abandoned and gets no reference.
        EchoMemoryRecord record = session.seal();
        if (!state.storage().save(record)) {
            releaseWithoutSealing(session);
            return;
        }
        EchoLensEntity lens = session.lensEntity();
        ItemStack stack = lens.getLens();
        // The reference is added only when the lens still holds a stack, and setLens writes the
        // modified stack back to the entity.
        if (!stack.isEmpty()) {
            EchoLensStacks.setReferences(stack, EchoLensStacks.references(stack).withAdded(record.toReference()));
            lens.setLens(stack);
        }
        // This runs after the reference is linked, so filledSlots in the award already counts the
        // new memory.
        awardRecording(session, record, stack);
        playCompletionEffects(session);
        notifyOwner(session, reason);
        lens.setMode(EchoLensMode.RETURNING);
    }

    /** Triggers the recording criterion for the owner with the distinct sounds heard. */
    private void awardRecording(EchoRecordingSession session, EchoMemoryRecord record, ItemStack stack) {
        // The lookup is by UUID on this server's player list.
        ServerPlayer owner = session.level().getServer().getPlayerList().getPlayer(session.ownerId());
        if (owner == null) { // owner offline
            return;
        }
        SoundTimeline timeline = record.soundTimeline();
        Set<Identifier> heard = new HashSet<>();
        // Counts every entry but collects only distinct ids: five sounds drawn from two ids
        // trigger with count 5 and a heard set of size 2.
        for (int index = 0; index < timeline.size(); index++) {
            heard.add(timeline.soundAt(index));
        }
        EchoCriteria.MEMORY_RECORDED.trigger(owner, timeline.size(),
            EchoLensStacks.references(stack).filledSlots(), record.durationTicks(), heard);
    }

    /**
     * Stops every session of the given player as OWNER_LEFT and delivers each
     * lens that still exists to the player.
     */
    public void handOverTo(ServerPlayer owner) {
        for (EchoRecordingSession session : List.copyOf(sessions.values())) {
            if (!session.ownerId().equals(owner.getUUID())) {
                continue;
            }
            // OWNER_LEFT seals, so the lens is already set to RETURNING (or abandoned) before it
            // is handed to the player directly.
            stop(session, EchoRecordingStopReason.OWNER_LEFT);
            EchoLensEntity lens = session.lensEntity();
            if (!lens.isRemoved()) {
                EchoLensReturn.deliverTo(lens, owner);
            }
        }
    }

    private void releaseWithoutSealing(EchoRecordingSession session) {
        EchoLensEntity lens = session.lensEntity();
        // A lens that was already removed is left alone.
        if (!lens.isRemoved()) {
            lens.setMode(EchoLensMode.ABANDONED);
        }
    }

    private void playCompletionEffects(EchoRecordingSession session) {
        // The completion chime is not part of the recorded layer.
        ServerLevel level = session.level();
        EchoLensEntity lens = session.lensEntity();
        // The particles are suppressed too, and so is capture by any overlapping session around
        // the lens.
        EchoRecordingHooks.runWithoutCapture(() -> {
            level.playSound(null, lens.getX(), lens.getY(), lens.getZ(), EchoSounds.LENS_RECORDING_COMPLETE,
                SoundSource.BLOCKS, COMPLETION_VOLUME, COMPLETION_PITCH);
            level.sendParticles(ParticleTypes.SCULK_SOUL, lens.getX(), lens.getY(), lens.getZ(),
                COMPLETION_PARTICLE_COUNT, COMPLETION_PARTICLE_SPREAD, COMPLETION_PARTICLE_SPREAD,
                COMPLETION_PARTICLE_SPREAD, 0.0);
        });
    }

    private void notifyOwner(EchoRecordingSession session, EchoRecordingStopReason reason) {
        // Only stops caused by unloaded chunks are reported to the owner.
        if (reason != EchoRecordingStopReason.CHUNKS_UNLOADED) {
            return;
        }
        // Reached only from sealAndReturn, so stops that do not seal never notify; the slot is
        // shown through romanSlot.
        ServerPlayer owner = session.level().getServer().getPlayerList().getPlayer(session.ownerId());
        if (owner != null) {
            owner.sendOverlayMessage(Component.translatable("message.echoes_beneath.recording_stopped_unloaded",
                EchoTextFormat.romanSlot(session.slot())));
        }
    }

    /** Acts only for the lens' owner. */
    public boolean requestEarlyStop(UUID sessionId, UUID requesterId) {
        EchoRecordingSession session = sessions.get(sessionId);
        // An unknown id or another player's request returns false and changes nothing; true means
        // stop ran, even if sealing then fell back to abandonment.
        if (session != null && session.ownerId().equals(requesterId)) {
            stop(session, EchoRecordingStopReason.OWNER_REQUEST);
            return true;
        }
        return false;
    }
}
