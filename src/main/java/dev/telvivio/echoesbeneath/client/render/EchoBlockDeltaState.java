package dev.telvivio.echoesbeneath.client.render;

import dev.telvivio.echoesbeneath.memory.EchoCoordinates;
import dev.telvivio.echoesbeneath.memory.snapshot.BlockSnapshot;
import dev.telvivio.echoesbeneath.memory.timeline.BlockTimeline;

import it.unimi.dsi.fastutil.ints.Int2IntMap;
import it.unimi.dsi.fastutil.ints.Int2IntOpenHashMap;
import it.unimi.dsi.fastutil.ints.IntIterator;
import it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import it.unimi.dsi.fastutil.ints.IntSet;

/**
 * Forward-simulated block state for a recording, holding both the set of tracked positions and
 * their palette index at any given recording tick.
 *
 * <p>Tracked positions are every position the block timeline touches. Moving forward applies only
 * the new events; a backward jump rebuilds the current-states map from the snapshot baseline and
 * replays the events up to the new playhead.
 */
public final class EchoBlockDeltaState {

    private final BlockSnapshot snapshot;
    private final BlockTimeline timeline;
    private final IntSet trackedPositions = new IntOpenHashSet();
    private final Int2IntMap currentStates = new Int2IntOpenHashMap();
    /**
     * Count of timeline events already folded into currentStates, taken in timeline order. Events
     * are assumed ordered by tick, because the forward loop stops at the first later one.
     */
    private int appliedEvents;

    public EchoBlockDeltaState(BlockSnapshot snapshot, BlockTimeline timeline) {
        this.snapshot = snapshot;
        this.timeline = timeline;
        // A position changed several times is tracked once, since the set drops duplicates.
        for (int i = 0; i < timeline.size(); i++) {
            trackedPositions.add(timeline.packedPositionAt(i));
        }
        resetToStart();
    }

    /** Positions changed at some point by the timeline. */
    public IntSet trackedPositions() {
        return trackedPositions;
    }

    /** Current palette index per position; size always equals {@link #trackedPositions()}. */
    public Int2IntMap currentStates() {
        return currentStates;
    }

    /**
     * Seeds every tracked position with its snapshot index. Afterwards currentStates has exactly
     * the tracked keys, and later puts only overwrite them.
     */
    private void resetToStart() {
        currentStates.clear();
        appliedEvents = 0;
        for (IntIterator iterator = trackedPositions.iterator(); iterator.hasNext(); ) {
            int packed = iterator.nextInt();
            currentStates.put(packed, snapshot.paletteIndexAt(
                    EchoCoordinates.unpackX(packed),
                    EchoCoordinates.unpackY(packed),
                    EchoCoordinates.unpackZ(packed)
            ));
        }
    }

    /**
     * Advance the simulation forward (or backward) to recording tick {@code tick}. Backward seeks
     * rebuild from the snapshot baseline and replay up to the new playhead; forward advances apply
     * only the new events between the previous and current playhead.
     */
    public void advanceTo(int tick) {
        // A backward seek shows up as the last applied event lying after the target. For example,
        // with events applied through tick 50, advanceTo(30) rebuilds and then replays events up
        // to tick 30. Seeking to the same tick or a later one only continues forward.
        if (appliedEvents > 0 && timeline.tickAt(appliedEvents - 1) > tick) {
            resetToStart();
        }
        // Events at exactly the target tick are applied.
        while (appliedEvents < timeline.size() && timeline.tickAt(appliedEvents) <= tick) {
            currentStates.put(timeline.packedPositionAt(appliedEvents), timeline.newStateAt(appliedEvents));
            appliedEvents++;
        }
    }

    /**
     * Whether {@code packedPosition} currently has a non-air palette index. Positions without a
     * current state count as air.
     */
    public boolean isSolidAt(int packedPosition) {
        // Palette index 0 is treated as air.
        return currentStates.getOrDefault(packedPosition, 0) != 0;
    }

    /**
     * Solidity of {@code (relativeX, relativeY, relativeZ)} for use by per-face culling. Tracked
     * positions read from {@link #currentStates()}; untracked positions read from the snapshot
     * baseline.
     */
    public boolean isSolidAt(int relativeX, int relativeY, int relativeZ) {
        int packed = EchoCoordinates.packRelative(relativeX, relativeY, relativeZ);
        // Tracked positions must read the simulated state, because the snapshot holds only their
        // baseline.
        if (trackedPositions.contains(packed)) {
            return isSolidAt(packed);
        }
        return snapshot.paletteIndexAt(relativeX, relativeY, relativeZ) != 0;
    }
}
