package dev.telvivio.echoesbeneath.chart;

import it.unimi.dsi.fastutil.ints.IntList;

import java.util.List;

import net.minecraft.world.level.block.state.BlockState;

/**
 * Sounded positions kept as parallel arrays rather than one object per block.
 */
public record EchoChartCloud(
        List<BlockState> palette,
        IntList positions,
        IntList states,
        int lowestRelativeY,
        int highestRelativeY,
        int recordedVision) {

    /**
     * positions and states are parallel. Index i of each describes one block.
     */
    public int size() {
        return positions.size();
    }

    public BlockState stateAt(int index) {
        return paletteAt(states.getInt(index));
    }

    /**
     * A state by palette slot. The id is read from the wire, so anything past the
     * palette falls back to its first entry.
     */
    public BlockState paletteAt(int paletteIndex) {
        // For example, with 3 entries, index 7 gives entry 0.
        return paletteIndex >= 0 && paletteIndex < palette.size() ? palette.get(paletteIndex) : palette.getFirst();
    }
}
