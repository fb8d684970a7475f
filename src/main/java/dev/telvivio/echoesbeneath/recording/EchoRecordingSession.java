/*
 * Accumulates one capture. Block, sound and particle events arrive from the hooks and are kept
 * only if they fall inside a vertical cylinder around center; they are stored with coordinates
 * relative to center and stamped with currentTick. tick does nothing until the lens has arrived,
 * then advances the incremental snapshot, samples entities on an interval, updates lens progress,
 * plays start and pulse sounds outside capture, and increments currentTick. seal or markFinished
 * sets finished, after which every event method and tick return immediately. seal hands the
 * timelines themselves to the record.
 */
package dev.telvivio.echoesbeneath.recording;

import dev.telvivio.echoesbeneath.config.EchoConfigValues;
import dev.telvivio.echoesbeneath.entity.EchoLensEntity;
import dev.telvivio.echoesbeneath.item.EchoLensUpgrades;
import dev.telvivio.echoesbeneath.memory.EchoCoordinates;
import dev.telvivio.echoesbeneath.memory.EchoFormat;
import dev.telvivio.echoesbeneath.memory.EchoMemoryRecord;
import dev.telvivio.echoesbeneath.memory.snapshot.BlockPalette;
import dev.telvivio.echoesbeneath.memory.timeline.BlockTimeline;
import dev.telvivio.echoesbeneath.memory.timeline.EchoSoundCategory;
import dev.telvivio.echoesbeneath.memory.timeline.EntityTimeline;
import dev.telvivio.echoesbeneath.memory.timeline.ParticleTimeline;
import dev.telvivio.echoesbeneath.memory.timeline.SoundTimeline;
import dev.telvivio.echoesbeneath.registry.EchoSounds;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * State of one running capture. Each session owns a fixed memory slot in the
 * lens stack and records a cylindrical region around its center in one
 * {@link ServerLevel}.
 */
public final class EchoRecordingSession {
    /**
     * A fixed cap on block events, unlike the other timelines, whose caps come from config.
     */
    private static final int MAX_BLOCK_EVENTS = 65536;
    /** Base volume threshold, scaled by the lens' sensitivity factor. */
    private static final float QUIET_SOUND_THRESHOLD = 0.12f;
    private final UUID sessionId;
    private final UUID memoryId;
    private final UUID ownerId;
    private final int slot;
    private final ServerLevel level;
    private final BlockPos center;
    /**
     * This is the smaller of the configured radius and the upgrade radius: config 16 with upgrade
     * 12 gives 12.
     */
    private final int radius;
    private final int verticalRadius;
    private final int maxTicks;
    private final long createdAtEpochMillis;
    private final int entitySampleInterval;
    /**
     * Shared by the snapshot capture and the block timeline, so both use the same palette indices.
     */
    private final BlockPalette palette = new BlockPalette();
    private final SnapshotCapture snapshotCapture;
    private final BlockTimeline blockTimeline;
    private final EntityTimeline entityTimeline;
    private final SoundTimeline soundTimeline;
    private final ParticleTimeline particleTimeline;
    /** Tick at which the recording start sound plays. */
    private static final int FIRST_BREATH_TICK = 1;
    /** Three seconds between ambient listen-pulses while recording. */
    private static final int LISTEN_PULSE_TICKS = 60;
    private static final float BREATH_VOLUME = 0.80f;
    private static final float BREATH_PITCH = 1.0f;
    private static final float PULSE_VOLUME = 0.28f;
    private static final float PULSE_PITCH = 1.0f;
    /** Distinct players seen inside the region. */
    private final Set<UUID> recordedPlayers = new LinkedHashSet<>();
    private final EntityTrackRecorder entityRecorder;
    private final EchoLensEntity lensEntity;
    private final float sensitivityFactor;
    private final int vision;
    /**
     * Counts only ticks after arrival; events that arrive during the flight are stamped with 0.
     */
    private int currentTick;
    private boolean finished;

    public EchoRecordingSession(UUID sessionId, UUID memoryId, UUID ownerId, int slot, ServerLevel level,
                                BlockPos center, EchoConfigValues config, EchoLensUpgrades upgrades,
                                EchoLensEntity lensEntity, long createdAtEpochMillis) {
        this.sessionId = sessionId;
        this.memoryId = memoryId;
        this.ownerId = ownerId;
        this.slot = slot;
        this.level = level;
        this.center = center;
        this.radius = Math.min(config.recordingRadius(), upgrades.radius());
        this.verticalRadius = config.recordingVerticalRadius();
        this.maxTicks = config.maxRecordingTicks();
        this.entitySampleInterval = config.entitySampleIntervalTicks();
        this.createdAtEpochMillis = createdAtEpochMillis;
        this.lensEntity = lensEntity;
        // The snapshot capture gets the already-clamped radius, so the snapshot and the event
        // filters cover the same region.
        this.snapshotCapture = new SnapshotCapture(level, center, radius, verticalRadius, palette);
        this.blockTimeline = new BlockTimeline(MAX_BLOCK_EVENTS);
        this.entityTimeline = new EntityTimeline(config.maxRecordedEntities());
        this.soundTimeline = new SoundTimeline(config.maxSoundEvents());
        this.particleTimeline = new ParticleTimeline(config.maxParticleEvents());
        this.sensitivityFactor = upgrades.sensitivityFactor();
        this.vision = upgrades.vision();
        // The entity recorder writes into entityTimeline; recordedEntityCount reports the
        // recorder's tracked count, not the timeline size.
        this.entityRecorder = new EntityTrackRecorder(entityTimeline, center);
    }

    public UUID sessionId() {
        return sessionId;
    }

    public UUID memoryId() {
        return memoryId;
    }

    public UUID ownerId() {
        return ownerId;
    }

    public int slot() {
        return slot;
    }

    public ServerLevel level() {
        return level;
    }

    public BlockPos center() {
        return center;
    }

    public int radius() {
        return radius;
    }

    public int currentTick() {
        return currentTick;
    }

    public int maxTicks() {
        return maxTicks;
    }

    public boolean isFinished() {
        return finished;
    }

    public EchoLensEntity lensEntity() {
        return lensEntity;
    }

    public int recordedSoundCount() {
        return soundTimeline.size();
    }

    public int recordedEntityCount() {
        return entityRecorder.trackedCount();
    }

    public int recordedBlockEventCount() {
        return blockTimeline.size();
    }

    public boolean containsPosition(BlockPos position) {
        int relativeX = position.getX() - center.getX();
        int relativeY = position.getY() - center.getY();
        int relativeZ = position.getZ() - center.getZ();
        return withinRegion(relativeX, relativeY, relativeZ);
    }

    private boolean withinRegion(double relativeX, double relativeY, double relativeZ) {
        // The region is a cylinder: the horizontal distance must be within radius and the vertical
        // offset within verticalRadius. With radius 5, (3, 0, 4) gives 9 + 16 = 25 and is inside,
        // while (4, 0, 4) gives 32 and is outside.
        return relativeX * relativeX + relativeZ * relativeZ <= (double) radius * radius
            && Math.abs(relativeY) <= verticalRadius;
    }

    /**
     * Records a block-state change inside the region; the pre-change state is
     * noted for the snapshot. Positions beyond the packed timeline range are
     * skipped.
     */
    public void onBlockChanged(BlockPos position, BlockState previous, BlockState current) {
        // An identical state object means there is no change to record.
        if (finished || previous == current) {
            return;
        }
        int relativeX = position.getX() - center.getX();
        int relativeY = position.getY() - center.getY();
        int relativeZ = position.getZ() - center.getZ();
        if (!withinRegion(relativeX, relativeY, relativeZ)) {
            return;
        }
        // The region check alone does not keep offsets packable, so each axis is checked before
        // packing; a change that does not fit is dropped from both the snapshot and the timeline.
        if (!EchoCoordinates.fitsInPackedRange(relativeX) || !EchoCoordinates.fitsInPackedRange(relativeY)
            || !EchoCoordinates.fitsInPackedRange(relativeZ)) {
            return;
        }
        // The state before this change is passed to the snapshot capture before the event is
        // stored.
        snapshotCapture.notePreChange(relativeX, relativeY, relativeZ, previous);
        blockTimeline.record(currentTick, EchoCoordinates.packRelative(relativeX, relativeY, relativeZ),
            palette.indexOf(previous), palette.indexOf(current));
    }

    /**
     * Records a sound inside the region when its category is recordable
     * ({@link EchoSoundCategory}) and it is loud enough for the lens.
     */
    public void onSound(double x, double y, double z, Identifier soundId, SoundSource source, float volume, float pitch) {
        if (finished || !EchoSoundCategory.isRecordable(source)) {
            return;
        }
        // Sound positions stay as doubles, so the region test uses exact coordinates rather than
        // block coordinates.
        double relativeX = x - center.getX();
        double relativeY = y - center.getY();
        double relativeZ = z - center.getZ();
        if (!withinRegion(relativeX, relativeY, relativeZ)) {
            return;
        }
        // Sounds quieter than the scaled threshold are not recorded.
        if (volume < sensitivityFactor * QUIET_SOUND_THRESHOLD) {
            return;
        }
        // This is reached only when the volume is at least sensitivityFactor × 0.12; a factor of
        // 2.0 gives 0.24, so a sound at volume 0.2 was dropped above.
        soundTimeline.record(currentTick, relativeX, relativeY, relativeZ, soundId, source, volume, pitch);
    }

    /** Records particle output inside the region. */
    public void onParticle(double x, double y, double z, Identifier typeId, int count,
                           double spreadX, double spreadY, double spreadZ) {
        if (finished) {
            return;
        }
        double relativeX = x - center.getX();
        double relativeY = y - center.getY();
        double relativeZ = z - center.getZ();
        if (!withinRegion(relativeX, relativeY, relativeZ)) {
            return;
        }
        // Particles have no category or volume filter; only finished and the region decide.
        particleTimeline.record(currentTick, relativeX, relativeY, relativeZ, typeId, count,
            spreadX, spreadY, spreadZ);
    }

    /** Advances the recording by one tick once the lens has arrived. */
    public void tick() {
        // currentTick stays at 0 while the lens is arriving, so the timelines start counting at
        // arrival.
        if (finished || lensEntity.isArriving()) {
            return;
        }
        // The snapshot is built one step per tick, and seal finishes whatever is still left.
        if (!snapshotCapture.isComplete()) {
            snapshotCapture.advance();
        }
        // Samples on tick 0 and then every interval: with an interval of 5, on ticks 0, 5, 10 and
        // so on.
        if (currentTick % entitySampleInterval == 0) {
            sampleEntities();
        }
        // Math.max keeps a maxTicks of 0 from dividing by zero; tick 30 of 600 gives progress
        // 0.05.
        lensEntity.setProgress((float) currentTick / Math.max(1, maxTicks));
        if (currentTick == FIRST_BREATH_TICK) {
            // The lens's own sounds play outside capture, so neither this session nor an
            // overlapping one records them.
            EchoRecordingHooks.runWithoutCapture(() ->
                level.playSound(null, center, EchoSounds.LENS_RECORDING_START, SoundSource.AMBIENT, BREATH_VOLUME, BREATH_PITCH));
        }
        // Pulses play at ticks 60, 120 and so on; tick 0 is excluded, and the start sound plays at
        // tick 1 instead.
        if (currentTick > 0 && currentTick % LISTEN_PULSE_TICKS == 0) {
            EchoRecordingHooks.runWithoutCapture(() ->
                level.playSound(null, center, EchoSounds.LENS_RECORDING_PULSE, SoundSource.AMBIENT, PULSE_VOLUME, PULSE_PITCH));
        }
        if (currentTick % RecordingPulseTrace.BEAT_INTERVAL_TICKS == 0) {
            // The owner lookup yields null when the owner is not online, and that null is passed
            // on unchanged.
            RecordingPulseTrace.sweep(level, level.getServer().getPlayerList().getPlayer(ownerId),
                center, radius, verticalRadius, currentTick);
        }
        // The increment comes last, so events arriving before the next tick are stamped with the
        // new value.
        currentTick++;
    }

    private void sampleEntities() {
        // The box is a coarse query: the +1 on the maximum corner covers the full edge blocks, and
        // containsPosition then narrows the result to the cylinder using each entity's block
        // position.
        AABB bounds = new AABB(
            center.getX() - radius, center.getY() - verticalRadius, center.getZ() - radius,
            center.getX() + radius + 1, center.getY() + verticalRadius + 1, center.getZ() + radius + 1
        );
        List<Entity> candidates = level.getEntities((Entity) null, bounds, EntityTrackRecorder::isRecordable);
        for (Entity entity : candidates) {
            if (!containsPosition(entity.blockPosition())) {
                continue;
            }
            // Players are additionally collected by UUID; every entity goes into the timeline.
            if (entity instanceof Player) {
                recordedPlayers.add(entity.getUUID());
            }
            entityRecorder.sample(entity, currentTick);
        }
    }

    public boolean hasReachedDuration() {
        // Becomes true on the tick that raises currentTick to maxTicks, because the manager checks
        // it after tick.
        return currentTick >= maxTicks;
    }

    public boolean regionStillLoaded() {
        // Only the center chunk is checked, not the whole region.
        return level.hasChunkAt(center);
    }

    /**
     * Finishes the session, completes the snapshot and assembles the captured
     * memory.
     */
    public EchoMemoryRecord seal() {
        // finished is set first so no later event can change the timelines; completeNow finishes
        // any snapshot steps still pending.
        finished = true;
        snapshotCapture.completeNow();
        return new EchoMemoryRecord(
            memoryId,
            slot,
            EchoFormat.CURRENT_VERSION,
            level.dimension(),
            center,
            radius,
            verticalRadius,
            createdAtEpochMillis,
            Math.max(1, currentTick),
            snapshotCapture.toSnapshot(),
            blockTimeline,
            entityTimeline,
            soundTimeline,
            particleTimeline,
            List.copyOf(recordedPlayers),
            vision
        );
    }

    /**
     * Marks the session as consumed without assembling a record, so that nothing
     * is captured or ticked afterwards.
     */
    public void markFinished() {
        // Unlike seal, this neither completes the snapshot nor builds a record.
        finished = true;
    }
}
