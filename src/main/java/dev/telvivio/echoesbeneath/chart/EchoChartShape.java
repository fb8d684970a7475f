/*
 * Holds one height slice of a memory's soundings as two parallel lists: positions[i] pairs with
 * states[i], which indexes into the palette. The encoder writes them together, with each state
 * index as a short.
 */
package dev.telvivio.echoesbeneath.chart;

import dev.telvivio.echoesbeneath.memory.snapshot.BlockPalette;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntList;

import java.util.UUID;

/**
 * Soundings of a memory between two relative heights, with the palette of
 * their states.
 */
public record EchoChartShape(
        UUID memoryId,
        BlockPalette palette,
        IntList positions,
        IntList states,
        int lowestRelativeY,
        int highestRelativeY,
        int recordedVision) {

    /**
     * Fresh palette and lists, but it keeps the bounds and vision, so an empty slice still reports
     * its range.
     */
    public static EchoChartShape empty(UUID memoryId, int lowestRelativeY, int highestRelativeY, int recordedVision) {
        return new EchoChartShape(memoryId, new BlockPalette(), new IntArrayList(), new IntArrayList(),
                lowestRelativeY, highestRelativeY, recordedVision);
    }

    /**
     * Counts positions; the states list is expected to match it.
     */
    public int size() {
        return positions.size();
    }

    public boolean isEmpty() {
        return positions.isEmpty();
    }
}
