/*
 * Holds one running playback: the fixed inputs from the manager, the suppressed mobs, sets of
 * subscribed, watching and departed players, and a tick counter. Nothing advances until the lens
 * has arrived. After that each tick moves the counter and lens progress, syncs subscribers, then
 * notes watchers. Every 20 ticks it resends the tick and sweeps for hostiles, and at its own
 * interval it runs the boundary trace. On stop, the manager calls awardWatchers, markFinished and
 * broadcastStop in that order.
 */
package dev.telvivio.echoesbeneath.playback;

import dev.telvivio.echoesbeneath.advancement.EchoCriteria;
import dev.telvivio.echoesbeneath.advancement.MemoryPlayedTrigger;
import dev.telvivio.echoesbeneath.config.EchoConfig;
import dev.telvivio.echoesbeneath.entity.EchoLensEntity;
import dev.telvivio.echoesbeneath.memory.EchoMemoryRecord;
import dev.telvivio.echoesbeneath.network.EchoPlaybackDataPart;
import dev.telvivio.echoesbeneath.network.PlaybackStartPayload;
import dev.telvivio.echoesbeneath.network.PlaybackStopPayload;
import dev.telvivio.echoesbeneath.network.PlaybackTickPayload;
import dev.telvivio.echoesbeneath.platform.EchoPlatforms;
import dev.telvivio.echoesbeneath.playback.suppression.HostileMobSuppressionManager;
import dev.telvivio.echoesbeneath.playback.suppression.SuppressedMobState;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * One active playback of a memory. A session owns a deployed lens, advances the
 * recorded timeline, tracks the hostile mobs it suppresses, and keeps players
 * inside the region synchronized.
 */
public final class EchoPlaybackSession {

    /**
     * With 20, ticks 20, 40 and so on both resend the tick and sweep for hostiles, since the two
     * intervals are equal.
     */
    private static final int TICK_SYNC_INTERVAL = 20;
    private static final int SUPPRESSION_SWEEP_INTERVAL = 20;

    private final UUID playbackId;
    private final UUID ownerId;
    private final ServerLevel level;
    private final EchoRegion region;
    private final EchoMemoryRecord record;
    private final EchoLensEntity lensEntity;
    /**
     * Encoded once and resent unchanged to each new subscriber.
     */
    private final Map<EchoPlaybackDataPart, List<byte[]>> encodedParts;
    private final int vision;

    /**
     * Keyed by entity id; outside callers see only the copy from suppressedStates.
     */
    private final Map<UUID, SuppressedMobState> suppressed = new HashMap<>();
    /**
     * Players who have received the start payload and the data, and who get tick and stop
     * messages.
     */
    private final Set<UUID> subscribers = new HashSet<>();
    private final Set<UUID> watchers = new HashSet<>();
    /**
     * Watchers later seen outside the region. Entries are never removed, so a player who leaves
     * and returns still loses the watched-to-the-end credit.
     */
    private final Set<UUID> leftEarly = new HashSet<>();
    private final Set<UUID> stoodInsideLostBlock = new HashSet<>();
    /**
     * Counts ticks since the lens arrived, not since the session was created.
     */
    private int currentTick;
    private boolean finished;

    public EchoPlaybackSession(UUID playbackId, UUID ownerId, ServerLevel level, EchoRegion region,
            EchoMemoryRecord record, EchoLensEntity lensEntity,
            Map<EchoPlaybackDataPart, List<byte[]>> encodedParts, int vision) {
        this.playbackId = playbackId;
        this.ownerId = ownerId;
        this.level = level;
        this.region = region;
        this.record = record;
        this.lensEntity = lensEntity;
        this.encodedParts = encodedParts;
        this.vision = vision;
    }

    public UUID playbackId() {
        return playbackId;
    }

    public UUID ownerId() {
        return ownerId;
    }

    public ServerLevel level() {
        return level;
    }

    public EchoRegion region() {
        return region;
    }

    public EchoMemoryRecord record() {
        return record;
    }

    public EchoLensEntity lensEntity() {
        return lensEntity;
    }

    public int currentTick() {
        return currentTick;
    }

    public boolean isFinished() {
        return finished;
    }

    public Map<UUID, SuppressedMobState> suppressedStates() {
        return Map.copyOf(suppressed);
    }

    public int suppressedCount() {
        return suppressed.size();
    }

    public void rememberSuppressed(Map<UUID, SuppressedMobState> states) {
        suppressed.putAll(states);
    }

    /**
     * True at once when durationTicks is 0.
     */
    public boolean hasReachedEnd() {
        return currentTick >= record.durationTicks();
    }

    public void tick(HostileMobSuppressionManager suppressionManager) {
        if (finished || lensEntity.isArriving()) {
            return;
        }
        currentTick++;
        // Math.max avoids dividing by zero; for example, 50 of 200 ticks gives a progress of 0.25.
        lensEntity.setProgress((float) currentTick / Math.max(1, record.durationTicks()));
        // Subscribing comes before the periodic broadcast, so a new subscriber gets the current
        // tick from subscribe itself.
        updateSubscribers();
        noteWatchers();
        if (currentTick % TICK_SYNC_INTERVAL == 0) {
            broadcastTick();
        }
        if (currentTick % SUPPRESSION_SWEEP_INTERVAL == 0 && EchoConfig.values().suppressHostileMobs()) {
            sweepSuppression(suppressionManager);
        }
        if (currentTick % PlaybackBoundaryTrace.BEAT_INTERVAL_TICKS == 0) {
            PlaybackBoundaryTrace.sweep(level, region, currentTick);
        }
    }

    /** Picks up hostiles that entered the region since the last sweep. */
    private void sweepSuppression(HostileMobSuppressionManager suppressionManager) {
        // The bounding box is a coarse prefilter, and contains applies the exact region shape.
        List<Entity> candidates = level.getEntities((Entity) null, region.bounds(),
                candidate -> HostileMobSuppressionManager.isSuppressible(candidate)
                        && region.contains(level.dimension(), candidate.position()));
        for (Entity entity : candidates) {
            // An empty Optional means the manager did not take the mob. An id already held is
            // overwritten.
            suppressionManager.suppress(entity).ifPresent(state -> suppressed.put(state.entityId(), state));
        }
    }

    /**
     * Records who has been inside the region, who left it again, and who stood
     * inside a block the memory remembers but the world has lost.
     *
     * <p>A player is awarded when first seen inside the region and when first
     * found standing inside such a lost block.
     */
    private void noteWatchers() {
        for (ServerPlayer player : level.players()) {
            if (!region.contains(level.dimension(), player.position())) {
                if (watchers.contains(player.getUUID())) {
                    leftEarly.add(player.getUUID());
                }
                continue;
            }
            // Each `add` is true only the first time, so each event awards once.
            boolean firstSight = watchers.add(player.getUUID());
            // Short-circuit evaluation means the set is only touched while the player actually
            // stands in a lost block.
            boolean newlyInside = standsInsideLostBlock(player) && stoodInsideLostBlock.add(player.getUUID());
            if (!firstSight && !newlyInside) {
                continue;
            }
            // Awards made while the playback runs always pass false for watchedToTheEnd; only
            // awardWatchers can pass true.
            award(player, false);
        }
    }

    /**
     * Whether the player stands where the memory remembers a block and the live
     * world now has air.
     */
    private boolean standsInsideLostBlock(ServerPlayer player) {
        BlockPos at = player.blockPosition();
        // Converts to snapshot coordinates relative to the region center; for example, a player at
        // (105, 64, 98) with the center at (100, 60, 100) reads the snapshot at (5, 4, -2).
        int relativeX = at.getX() - region.center().getX();
        int relativeY = at.getY() - region.center().getY();
        int relativeZ = at.getZ() - region.center().getZ();
        BlockState remembered = record.snapshot().stateAt(relativeX, relativeY, relativeZ);
        if (remembered.isAir()) {
            return false;
        }
        return level.getBlockState(at).isAir();
    }

    public boolean memoryHoldsAnotherPlayer(UUID viewer) {
        return record.holdsPlayerOtherThan(viewer);
    }

    /** Triggers the advancement for every watcher who is still online. */
    public void awardWatchers() {
        for (UUID id : watchers) {
            // Offline watchers are skipped and get no award.
            ServerPlayer player = level.getServer().getPlayerList().getPlayer(id);
            if (player != null) {
                // Full credit needs the counter at or past the duration when stop runs and no
                // recorded exit, so an early stop gives every watcher false.
                award(player, hasReachedEnd() && !leftEarly.contains(id));
            }
        }
    }

    private void award(ServerPlayer player, boolean watchedToTheEnd) {
        EchoCriteria.MEMORY_PLAYED.trigger(player, new MemoryPlayedTrigger.Situation(
                watchedToTheEnd,
                memoryHoldsAnotherPlayer(player.getUUID()),
                stoodInsideLostBlock.contains(player.getUUID()),
                vision));
    }

    private void updateSubscribers() {
        for (ServerPlayer player : level.players()) {
            boolean inside = region.contains(level.dimension(), player.position());
            boolean known = subscribers.contains(player.getUUID());
            if (inside && !known) {
                subscribe(player);
            } else if (!inside && known) {
                unsubscribe(player);
            }
        }
        // Drops players who went offline without sending them a stop payload.
        subscribers.removeIf(id -> level.getServer().getPlayerList().getPlayer(id) == null);
    }

    public void subscribe(ServerPlayer player) {
        subscribers.add(player.getUUID());
        // Sends the start payload, then every data chunk, then the current tick, so the client has
        // the whole memory before it learns the position.
        EchoPlatforms.network().sendToPlayer(player, new PlaybackStartPayload(playbackId, region.dimension(),
                region.center(), region.radius(), region.verticalRadius(), record.durationTicks(),
                record.slot(), vision));
        EchoPlaybackTransfer.sendTo(player, playbackId, encodedParts);
        EchoPlatforms.network().sendToPlayer(player, new PlaybackTickPayload(playbackId, currentTick));
    }

    private void unsubscribe(ServerPlayer player) {
        subscribers.remove(player.getUUID());
        EchoPlatforms.network().sendToPlayer(player, new PlaybackStopPayload(playbackId));
    }

    private void broadcastTick() {
        // Iterates a copy of the set.
        for (UUID subscriberId : Set.copyOf(subscribers)) {
            ServerPlayer player = level.getServer().getPlayerList().getPlayer(subscriberId);
            if (player != null) {
                EchoPlatforms.network().sendToPlayer(player, new PlaybackTickPayload(playbackId, currentTick));
            }
        }
    }

    public void broadcastStop() {
        for (UUID subscriberId : Set.copyOf(subscribers)) {
            ServerPlayer player = level.getServer().getPlayerList().getPlayer(subscriberId);
            if (player != null) {
                EchoPlatforms.network().sendToPlayer(player, new PlaybackStopPayload(playbackId));
            }
        }
        // Cleared after the stop payloads are sent.
        subscribers.clear();
    }

    public void markFinished() {
        finished = true;
    }
}
