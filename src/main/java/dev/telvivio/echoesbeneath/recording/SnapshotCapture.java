/*
 * Copies the blocks of a vertical cylinder around a center into a palette-indexed snapshot, spread
 * over several ticks. The constructor queues every 16-cube section whose footprint touches the
 * cylinder. advance captures up to SECTIONS_PER_TICK of them per call, and completeNow drains the
 * rest. While capture is under way, notePreChange lets the caller record a block's old state
 * before the world changes it, so sections captured later use that noted state. toSnapshot builds
 * the result from the non-empty sections.
 */
package dev.telvivio.echoesbeneath.recording;

import dev.telvivio.echoesbeneath.memory.EchoCoordinates;
import dev.telvivio.echoesbeneath.memory.snapshot.BlockPalette;
import dev.telvivio.echoesbeneath.memory.snapshot.BlockSnapshot;
import dev.telvivio.echoesbeneath.memory.snapshot.SnapshotSection;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import it.unimi.dsi.fastutil.ints.IntSet;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Incrementally captures a cylindrical volume into a compact block snapshot.
 *
 * <p>Captured a batch of sections at a time. Blocks are read from the world, except
 * cells noted through {@link #notePreChange} before their section was captured: those
 * use the state the block had before it was changed.
 */
public final class SnapshotCapture {

    private static final int SECTIONS_PER_TICK = 16;
    private static final int SECTION_SIZE = 16;

    private final ServerLevel level;
    private final BlockPos center;
    private final int radius;
    private final int minRelativeY;
    private final int maxRelativeY;
    private final BlockPalette palette;

    private final Int2ObjectMap<SnapshotSection> sections = new Int2ObjectOpenHashMap<>();
    private final List<int[]> pendingSections = new ArrayList<>();
    private final BlockPos.MutableBlockPos scratch = new BlockPos.MutableBlockPos();
    private final Int2ObjectMap<BlockState> preChangeOverrides = new Int2ObjectOpenHashMap<>();
    private final IntSet capturedSections = new IntOpenHashSet();

    private int cursor;

    public SnapshotCapture(ServerLevel level, BlockPos center, int radius, int verticalRadius, BlockPalette palette) {
        this.level = level;
        this.center = center;
        this.radius = radius;
        this.palette = palette;
        // Relative Y bounds are the vertical radius clipped to the world's height limits. Example:
        // world min Y -64, center Y 10 and vertical radius 100 give minRelativeY max(-74, -100) =
        // -74.
        this.minRelativeY = Math.max(level.getMinY() - center.getY(), -verticalRadius);
        this.maxRelativeY = Math.min(level.getMaxY() - center.getY(), verticalRadius);
        queueSections();
    }

    private void queueSections() {
        // floorDiv maps negative offsets to the correct section: radius 20 gives sections -2
        // through 1 on both X and Z.
        int minSectionX = Math.floorDiv(-radius, SECTION_SIZE);
        int maxSectionX = Math.floorDiv(radius, SECTION_SIZE);
        int minSectionY = Math.floorDiv(minRelativeY, SECTION_SIZE);
        int maxSectionY = Math.floorDiv(maxRelativeY, SECTION_SIZE);

        for (int sx = minSectionX; sx <= maxSectionX; sx++) {
            for (int sz = minSectionX; sz <= maxSectionX; sz++) {
                if (!sectionTouchesCylinder(sx, sz)) {
                    continue;
                }
                for (int sy = minSectionY; sy <= maxSectionY; sy++) {
                    pendingSections.add(new int[] {sx, sy, sz});
                }
            }
        }
    }

    /**
     * Tests the point of the section column nearest the center axis against the radius, in long
     * arithmetic. Example: with radius 20, section (1, 1) spans 16..31 on both axes; its nearest
     * point (16, 16) gives 512 > 400, so it is never queued.
     */
    private boolean sectionTouchesCylinder(int sx, int sz) {
        int nearestX = nearestCoordinate(sx * SECTION_SIZE, sx * SECTION_SIZE + SECTION_SIZE - 1);
        int nearestZ = nearestCoordinate(sz * SECTION_SIZE, sz * SECTION_SIZE + SECTION_SIZE - 1);
        return (long) nearestX * nearestX + (long) nearestZ * nearestZ <= (long) radius * radius;
    }

    /**
     * Clamps 0 into [min, max], giving the coordinate in that range closest to the axis.
     */
    private static int nearestCoordinate(int min, int max) {
        if (min > 0) {
            return min;
        }
        if (max < 0) {
            return max;
        }
        return 0;
    }

    /**
     * Records the state a block had before it is overwritten, unless its section has
     * already been captured. The first state noted for a cell is kept.
     */
    public void notePreChange(int relX, int relY, int relZ, BlockState previous) {
        int sectionKey = BlockSnapshot.sectionKey(
            Math.floorDiv(relX, SECTION_SIZE),
            Math.floorDiv(relY, SECTION_SIZE),
            Math.floorDiv(relZ, SECTION_SIZE));
        // A captured section already holds its state, so later changes to it need no override.
        if (capturedSections.contains(sectionKey)) {
            return;
        }
        // putIfAbsent keeps the first state noted, which is the state from before any change
        // during this capture, even if the block changes several times.
        preChangeOverrides.putIfAbsent(EchoCoordinates.packRelative(relX, relY, relZ), previous);
    }

    public boolean isComplete() {
        return cursor >= pendingSections.size();
    }

    public float progress() {
        // An empty queue counts as fully done.
        if (pendingSections.isEmpty()) {
            return 1f;
        }
        return (float) cursor / pendingSections.size();
    }

    /** Captures the next batch of sections. */
    public void advance() {
        for (int i = 0; i < SECTIONS_PER_TICK && !isComplete(); i++) {
            int[] section = pendingSections.get(cursor++);
            captureSection(section[0], section[1], section[2]);
        }
    }

    /** Captures every remaining section. */
    public void completeNow() {
        while (!isComplete()) {
            int[] section = pendingSections.get(cursor++);
            captureSection(section[0], section[1], section[2]);
        }
    }

    /**
     * Cells outside the vertical range, outside the cylinder, in unloaded chunks or holding air
     * stay 0 in cellIds. Every other cell gets its palette index.
     */
    private void captureSection(int sx, int sy, int sz) {
        int[] cellIds = new int[SECTION_SIZE * SECTION_SIZE * SECTION_SIZE];
        boolean anyBlock = false;

        for (int y = 0; y < SECTION_SIZE; y++) {
            int relY = sy * SECTION_SIZE + y;
            if (relY < minRelativeY || relY > maxRelativeY) {
                continue;
            }
            for (int z = 0; z < SECTION_SIZE; z++) {
                int relZ = sz * SECTION_SIZE + z;
                for (int x = 0; x < SECTION_SIZE; x++) {
                    int relX = sx * SECTION_SIZE + x;
                    if ((long) relX * relX + (long) relZ * relZ > (long) radius * radius) {
                        continue;
                    }
                    scratch.set(center.getX() + relX, center.getY() + relY, center.getZ() + relZ);
                    if (!level.hasChunkAt(scratch)) {
                        continue;
                    }
                    // A noted pre-change state wins over the live world state.
                    BlockState state = preChangeOverrides.getOrDefault(
                        EchoCoordinates.packRelative(relX, relY, relZ), level.getBlockState(scratch));
                    if (state.isAir()) {
                        continue;
                    }
                    cellIds[SnapshotSection.cellIndex(x, y, z)] = palette.indexOf(state);
                    anyBlock = true;
                }
            }
        }

        // The section is marked captured even when it is empty or partly unloaded, so
        // notePreChange ignores it from now on.
        capturedSections.add(BlockSnapshot.sectionKey(sx, sy, sz));
        // All-air sections are not stored at all, which keeps the snapshot sparse.
        if (!anyBlock) {
            return;
        }
        sections.put(BlockSnapshot.sectionKey(sx, sy, sz), SnapshotSection.compact(cellIds));
    }

    /**
     * Built from the sections captured so far, so it covers the whole volume only once isComplete
     * is true.
     */
    public BlockSnapshot toSnapshot() {
        return new BlockSnapshot(palette, sections, radius, minRelativeY, maxRelativeY);
    }

    public int minRelativeY() {
        return minRelativeY;
    }

    public int maxRelativeY() {
        return maxRelativeY;
    }
}
