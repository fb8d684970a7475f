package dev.telvivio.echoesbeneath.chart;

import dev.telvivio.echoesbeneath.config.EchoConfig;
import dev.telvivio.echoesbeneath.memory.EchoCoordinates;
import dev.telvivio.echoesbeneath.memory.EchoMemoryRecord;
import dev.telvivio.echoesbeneath.memory.snapshot.BlockPalette;
import dev.telvivio.echoesbeneath.memory.snapshot.BlockSnapshot;
import dev.telvivio.echoesbeneath.memory.timeline.SoundTimeline;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntList;

/** Shapes a chart from the sounds a record heard: the sounds spread over the open columns of the snapshot, and the
 * exposed blocks in every column they reached, or next to one, are charted. */
public final class EchoSounding {
    // The smallest reach a sound gets, however quiet it was.
    private static final int MIN_CARRY = 2;
    // The four sideways neighbours of a column; no diagonals.
    private static final int[][] STEPS = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};

    private EchoSounding() {}

    /** The shape of {@code record} between the given heights, holding at most {@code budget} blocks. */
    public static EchoChartShape of(EchoMemoryRecord record, int minY, int maxY, int budget) {
        return of(record, reach(record), minY, maxY, budget);
    }

    /** The shape of {@code record} between the given heights, from columns already worked out by
     * {@link #reach(EchoMemoryRecord)}. */
    public static EchoChartShape of(EchoMemoryRecord record, Columns reach, int minY, int maxY, int budget) {
        BlockSnapshot snapshot = record.snapshot();
        int verticalRadius = record.verticalRadius();
        // Heights are made relative to the record's centre and clamped to the snapshot's vertical
        // radius. For example, centre y 64, radius 8, minY 60 and maxY 100 give low -4 and high 8.
        int low = Math.max(-verticalRadius, minY - record.center().getY());
        int high = Math.min(verticalRadius, maxY - record.center().getY());
        // A band that misses the snapshot leaves low above high. The empty shape still carries the
        // record's id and vision.
        if (low > high || budget <= 0) {
            return EchoChartShape.empty(record.id(), low, high, record.recordedVision());
        }

        IntList cells = new IntArrayList();
        IntList states = new IntArrayList();
        gather(snapshot, seeThrough(snapshot.palette()), reach, record.radius(), low, high, budget, cells, states);

        return new EchoChartShape(record.id(), snapshot.palette(), cells, states, low, high, record.recordedVision());
    }

    /** Works out which columns of the record the sounds reached, seeding each sound and spreading it outward. */
    public static Columns reach(EchoMemoryRecord record) {
        Columns reach = new Columns(record.radius(), record.verticalRadius(), record.snapshot());
        seed(record.soundTimeline(), reach, record.radius());
        reach.flood();
        return reach;
    }

    /** Each sound marks the column it came from with a reach set by its volume, clamped between
     * {@link #MIN_CARRY} and the record's radius. */
    private static void seed(SoundTimeline sounds, Columns reach, int radius) {
        for (int index = 0; index < sounds.size(); index++) {
            // Floor rather than a cast, so a sound at -0.5 lands in column -1 instead of 0.
            int x = (int) Math.floor(sounds.relativeXAt(index));
            int z = (int) Math.floor(sounds.relativeZAt(index));
            // Carry never exceeds the radius, which keeps it inside the fronts buckets of Columns.
            int carry = Math.clamp(Math.round(sounds.volumeAt(index) * EchoConfig.values().soundCarryBlocks()),
                    MIN_CARRY, radius);
            reach.raise(x, z, carry);
        }
    }

    /** Marks which palette entries are not solid, so a block beside one of them counts as exposed. */
    private static boolean[] seeThrough(BlockPalette palette) {
        boolean[] clear = new boolean[palette.size()];
        for (int index = 0; index < clear.length; index++) {
            clear[index] = !palette.stateAt(index).isSolidRender();
        }
        return clear;
    }

    /** Collects the non-air, exposed blocks of every charted column between the given heights, stopping once the
     * budget is filled. */
    private static void gather(BlockSnapshot snapshot, boolean[] seeThrough, Columns reach, int radius, int low, int high, int budget,
            IntList cells, IntList states) {
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                if (!reach.charted(x, z)) {
                    continue;
                }
                for (int y = low; y <= high; y++) {
                    // Columns are walked in x order, then z order, so a filled budget drops the
                    // columns met last.
                    if (cells.size() >= budget) {
                        return;
                    }
                    int index = snapshot.paletteIndexAt(x, y, z);
                    // Palette index 0 is air.
                    if (index == 0 || !onSurface(snapshot, seeThrough, x, y, z)) {
                        continue;
                    }
                    cells.add(EchoCoordinates.packRelative(x, y, z));
                    states.add(index);
                }
            }
        }
    }

    /** Kept when at least one face has nothing solid behind it. */
    private static boolean onSurface(BlockSnapshot snapshot, boolean[] seeThrough, int x, int y, int z) {
        return clear(snapshot, seeThrough, x + 1, y, z) || clear(snapshot, seeThrough, x - 1, y, z)
                || clear(snapshot, seeThrough, x, y + 1, z) || clear(snapshot, seeThrough, x, y - 1, z)
                || clear(snapshot, seeThrough, x, y, z + 1) || clear(snapshot, seeThrough, x, y, z - 1);
    }

    private static boolean clear(BlockSnapshot snapshot, boolean[] seeThrough, int x, int y, int z) {
        int index = snapshot.paletteIndexAt(x, y, z);
        // An index outside the palette, whether negative or past its end, counts as clear and so
        // exposes the block beside it.
        return index < 0 || index >= seeThrough.length || seeThrough[index];
    }

    /** The columns of a record, seen from above, with how much reach a sound still had when it got to each. */
    public static final class Columns {
        private final int radius;
        private final int width;
        private final int[] carried;
        // Whether a column holds any air; only those let a sound through.
        private final boolean[] open;
        // Columns still to spread from, bucketed by the reach they were raised to.
        private final IntList[] fronts;
        private int peak;

        private Columns(int radius, int verticalRadius, BlockSnapshot snapshot) {
            this.radius = radius;
            this.width = radius * 2 + 1;
            this.carried = new int[width * width];
            this.open = new boolean[width * width];
            // Buckets run from 0 to radius + 1. Reach is at most the radius, since seeding clamps
            // it and spreading only lowers it.
            this.fronts = new IntList[radius + 2];

            for (int x = -radius; x <= radius; x++) {
                for (int z = -radius; z <= radius; z++) {
                    open[slot(x, z)] = hasAir(snapshot, x, z, verticalRadius);
                }
            }
        }

        private static boolean hasAir(BlockSnapshot snapshot, int x, int z, int verticalRadius) {
            for (int y = -verticalRadius; y <= verticalRadius; y++) {
                if (snapshot.paletteIndexAt(x, y, z) == 0) {
                    return true;
                }
            }
            return false;
        }

        private boolean holds(int x, int z) {
            return x >= -radius && x <= radius && z >= -radius && z <= radius;
        }

        private int slot(int x, int z) {
            // Row-major by z. With radius 4, (-4, -4) is slot 0 and (4, 4) is slot 80.
            return (z + radius) * width + (x + radius);
        }

        private boolean reached(int x, int z) {
            return holds(x, z) && carried[slot(x, z)] > 0;
        }

        /** Whether the sound reached this column or any of the four beside it. */
        private boolean charted(int x, int z) {
            if (reached(x, z)) {
                return true;
            }
            for (int[] step : STEPS) {
                if (reached(x + step[0], z + step[1])) {
                    return true;
                }
            }
            return false;
        }

        private void raise(int x, int z, int carry) {
            // Columns with no air never take reach, so a sound neither lands in them nor passes
            // through them. A carry of 0 ends the spread.
            if (carry <= 0 || !holds(x, z) || !open[slot(x, z)]) {
                return;
            }
            int slot = slot(x, z);
            // Only a strictly higher reach is queued, so a column is queued at most once per value
            // it holds.
            if (carried[slot] >= carry) {
                return;
            }
            carried[slot] = carry;
            if (fronts[carry] == null) {
                fronts[carry] = new IntArrayList();
            }
            fronts[carry].add(slot);
            if (carry > peak) {
                peak = carry;
            }
        }

        /** Spreads the reach outward from the strongest bucket down, each step costing one. A queued column is
         * skipped when it has since been raised higher, since it is spread from its higher bucket. */
        private void flood() {
            // Every raise from a bucket lands one lower, in a bucket not yet walked. The current
            // front never grows while it is read, and each column spreads once, at its final
            // reach.
            for (int carry = peak; carry > 0; carry--) {
                IntList front = fronts[carry];
                if (front == null) {
                    continue;
                }
                for (int cursor = 0; cursor < front.size(); cursor++) {
                    int slot = front.getInt(cursor);
                    if (carried[slot] != carry) {
                        continue;
                    }
                    int x = slot % width - radius;
                    int z = slot / width - radius;
                    for (int[] step : STEPS) {
                        // A carry of 3 at the origin gives 2 at (1, 0) and 1 at (2, 0), then
                        // stops. Reach covers open columns within carry - 1 steps.
                        raise(x + step[0], z + step[1], carry - 1);
                    }
                }
            }
        }
    }
}
