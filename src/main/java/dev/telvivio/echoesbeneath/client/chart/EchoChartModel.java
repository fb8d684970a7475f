package dev.telvivio.echoesbeneath.client.chart;

import dev.telvivio.echoesbeneath.chart.EchoChartCloud;
import dev.telvivio.echoesbeneath.item.EchoLensUpgrades;
import dev.telvivio.echoesbeneath.memory.EchoCoordinates;

import it.unimi.dsi.fastutil.ints.Int2IntMap;
import it.unimi.dsi.fastutil.ints.Int2IntOpenHashMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntList;
import it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import it.unimi.dsi.fastutil.ints.IntSet;

import net.minecraft.world.level.block.state.BlockState;

import java.util.ArrayList;
import java.util.List;

/// A chart cloud binned into a grid of at most GRID cells along its longest axis, each cell keeping the state most
/// of its blocks had, along with which cells are solid and which hold fluid.
public final class EchoChartModel {
    /// The most cells a chart gets along its longest axis.
    public static final int GRID = 32;
    /**
     * Six bits hold 0 to 63, more than the 0 to 31 a cell can take. A neighbour at -1 wraps to 63
     * and one at 32 stays 32; neither is ever occupied, so cells on the grid's edge are never
     * buried.
     */
    private static final int GRID_BITS = 6;
    private static final int GRID_MASK = 63;

    /// The brightness of a chart recorded with no vision.
    private static final float DIMMEST = 0.42F;

    private final IntList cells = new IntArrayList();
    private final List<BlockState> states = new ArrayList<>();
    private final IntSet occupied = new IntOpenHashSet();
    private final IntSet opaque = new IntOpenHashSet();
    private final IntSet wet = new IntOpenHashSet();

    /// The number of cells along each axis.
    private final int spanX;
    private final int spanY;
    private final int spanZ;

    private int recordedVision;

    private EchoChartModel(int spanX, int spanY, int spanZ) {
        this.spanX = spanX;
        this.spanY = spanY;
        this.spanZ = spanZ;
    }

    public static EchoChartModel of(EchoChartCloud cloud) {
        if (cloud.size() == 0) {
            // An empty cloud gets a single-span model with no cells and vision 0, so it draws at
            // the dimmest.
            return new EchoChartModel(1, 1, 1);
        }

        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;
        int maxZ = Integer.MIN_VALUE;
        for (int index = 0; index < cloud.size(); index++) {
            int packed = cloud.positions().getInt(index);
            minX = Math.min(minX, EchoCoordinates.unpackX(packed));
            maxX = Math.max(maxX, EchoCoordinates.unpackX(packed));
            minY = Math.min(minY, EchoCoordinates.unpackY(packed));
            maxY = Math.max(maxY, EchoCoordinates.unpackY(packed));
            minZ = Math.min(minZ, EchoCoordinates.unpackZ(packed));
            maxZ = Math.max(maxZ, EchoCoordinates.unpackZ(packed));
        }

        int widthX = maxX - minX + 1;
        int widthY = maxY - minY + 1;
        int widthZ = maxZ - minZ + 1;
        int widest = Math.max(widthX, Math.max(widthY, widthZ));
        // Clouds narrower than GRID keep one block per cell. For example, widths 64, 10 and 20
        // give grid 32 and spans 32, 5 and 10; each span is at least 1.
        int grid = Math.min(GRID, widest);
        EchoChartModel model = new EchoChartModel(Math.max(1, widthX * grid / widest), Math.max(1, widthY * grid / widest), Math.max(1, widthZ * grid / widest));
        model.recordedVision = cloud.recordedVision();

        Int2ObjectMap<Int2IntMap> votes = new Int2ObjectOpenHashMap<>();
        for (int index = 0; index < cloud.size(); index++) {
            int packed = cloud.positions().getInt(index);
            // Offset * span / width stays within 0 to span - 1 because the offset is below the
            // width. For example, offset 63 of width 64 at span 32 is cell 31.
            int cell = pack((EchoCoordinates.unpackX(packed) - minX) * model.spanX / widthX, (EchoCoordinates.unpackY(packed) - minY) * model.spanY / widthY, (EchoCoordinates.unpackZ(packed) - minZ) * model.spanZ / widthZ);
            Int2IntMap tally = votes.computeIfAbsent(cell, ignored -> new Int2IntOpenHashMap());
            int state = cloud.states().getInt(index);
            // A state not yet tallied reads as 0, the map's default return value, so its first
            // vote counts 1.
            tally.put(state, tally.get(state) + 1);
        }

        for (Int2ObjectMap.Entry<Int2IntMap> entry : votes.int2ObjectEntrySet()) {
            BlockState state = cloud.paletteAt(winner(entry.getValue()));
            model.cells.add(entry.getIntKey());
            model.states.add(state);
            model.occupied.add(entry.getIntKey());
            if (state.isSolidRender()) {
                model.opaque.add(entry.getIntKey());
            }
            if (!state.getFluidState().isEmpty()) {
                model.wet.add(entry.getIntKey());
            }
        }

        return model;
    }

    private static int winner(Int2IntMap tally) {
        int best = 0;
        int bestCount = -1;
        for (Int2IntMap.Entry vote : tally.int2IntEntrySet()) {
            // Strictly greater, so a tie goes to whichever state the hash order meets first.
            if (vote.getIntValue() > bestCount) {
                bestCount = vote.getIntValue();
                best = vote.getIntKey();
            }
        }
        return best;
    }

    /// Packs a cell's coordinates, six bits each.
    public static int pack(int x, int y, int z) {
        // Masking wraps negatives, so -1 becomes 63.
        return (x & GRID_MASK) | ((y & GRID_MASK) << GRID_BITS) | ((z & GRID_MASK) << (GRID_BITS * 2));
    }

    public static int cellX(int packed) {
        return packed & GRID_MASK;
    }

    public static int cellY(int packed) {
        return packed >> GRID_BITS & GRID_MASK;
    }

    public static int cellZ(int packed) {
        return packed >> (GRID_BITS * 2) & GRID_MASK;
    }

    public int size() {
        return cells.size();
    }

    /// The packed cell at this index.
    public int cellAt(int index) {
        return cells.getInt(index);
    }

    public BlockState stateAt(int index) {
        return states.get(index);
    }

    public boolean holds(int x, int y, int z) {
        return occupied.contains(pack(x, y, z));
    }

    /// Whether the cell's state is solid.
    public boolean blocks(int x, int y, int z) {
        return opaque.contains(pack(x, y, z));
    }

    /// Whether the cell's state holds a fluid.
    public boolean wet(int x, int y, int z) {
        return wet.contains(pack(x, y, z));
    }

    /// Whether all six neighbours of this cell are solid.
    public boolean isBuried(int packed) {
        int x = cellX(packed);
        int y = cellY(packed);
        int z = cellZ(packed);
        return blocks(x + 1, y, z) && blocks(x - 1, y, z) && blocks(x, y + 1, z) && blocks(x, y - 1, z) && blocks(x, y, z + 1) && blocks(x, y, z - 1);
    }

    /// How brightly this chart is drawn, from the recorded vision out of 4; a negative vision counts as full.
    public float brightness() {
        int vision = recordedVision < 0 ? EchoLensUpgrades.MAX_VISION : recordedVision;
        // For example, vision 2 gives 0.42 + 0.58 * 0.5 = 0.71, and vision 4 gives 1.
        return DIMMEST + (1.0F - DIMMEST) * vision / EchoLensUpgrades.MAX_VISION;
    }

    /// The number of cells along the x axis.
    public int spanX() {
        return spanX;
    }

    public int spanY() {
        return spanY;
    }

    public int spanZ() {
        return spanZ;
    }

    /// The number of cells along the longest axis.
    public int widest() {
        return Math.max(spanX, Math.max(spanY, spanZ));
    }
}
