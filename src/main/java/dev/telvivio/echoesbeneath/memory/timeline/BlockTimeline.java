/*
 * Keeps a capped, append-only log of block changes as one flat int list, four ints per event, and
 * reads fields back by index arithmetic. record appends until the cap is reached. Each accessor
 * reads the int at index times STRIDE plus a field offset. toNbt and rawData export that same flat
 * array, and fromNbt and fromRawData rebuild it, rejecting lengths that are not a multiple of the
 * stride. The cap is not written out, so loaders must pass it again.
 */
package dev.telvivio.echoesbeneath.memory.timeline;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntList;

import net.minecraft.nbt.CompoundTag;

/**
 * Block changes, flat-packed:
 * {@code [tick, packedPos, previousStateIndex, newStateIndex]} per event.
 */
public final class BlockTimeline {
    /** Ints per block change event. */
    public static final int STRIDE = 4;

    private static final int OFFSET_TICK = 0;
    private static final int OFFSET_POSITION = 1;
    private static final int OFFSET_PREVIOUS_STATE = 2;
    private static final int OFFSET_NEW_STATE = 3;

    private final IntList data;
    private final int maxEvents;

    public BlockTimeline(int maxEvents) {
        this.data = new IntArrayList();
        this.maxEvents = maxEvents;
    }

    private BlockTimeline(IntList data, int maxEvents) {
        this.data = data;
        this.maxEvents = maxEvents;
    }

    /** Records one block change; returns {@code false} once the event cap is reached. */
    public boolean record(int tick, int packedPosition, int previousStateIndex, int newStateIndex) {
        // size counts whole events. With maxEvents 3 and 12 ints stored, the next call returns
        // false and writes nothing. With maxEvents 0 nothing is ever recorded.
        if (size() >= this.maxEvents) {
            return false;
        }
        // The add order must match the OFFSET_ constants, or every accessor reads the wrong field.
        this.data.add(tick);
        this.data.add(packedPosition);
        this.data.add(previousStateIndex);
        this.data.add(newStateIndex);
        return true;
    }

    public int size() {
        return this.data.size() / STRIDE;
    }

    public int tickAt(int index) {
        // There is no check of its own: an index outside 0 to size() minus one fails inside the
        // list.
        return this.data.getInt(index * STRIDE + OFFSET_TICK);
    }

    public int packedPositionAt(int index) {
        return this.data.getInt(index * STRIDE + OFFSET_POSITION);
    }

    public int previousStateAt(int index) {
        return this.data.getInt(index * STRIDE + OFFSET_PREVIOUS_STATE);
    }

    public int newStateAt(int index) {
        return this.data.getInt(index * STRIDE + OFFSET_NEW_STATE);
    }

    public int[] rawData() {
        return this.data.toIntArray();
    }

    public CompoundTag toNbt() {
        CompoundTag tag = new CompoundTag();
        tag.putIntArray("events", this.data.toIntArray());
        return tag;
    }

    public static BlockTimeline fromNbt(CompoundTag tag, int maxEvents) {
        // A missing or unreadable "events" entry yields an empty timeline rather than an error.
        int[] raw = tag.getIntArray("events").orElse(new int[0]);
        // Example: 10 ints fails because 10 % 4 is 2, since a partial event could not be read
        // back.
        if (raw.length % STRIDE != 0) {
            throw new IllegalArgumentException("Block timeline length " + raw.length + " is not a multiple of " + STRIDE);
        }
        // maxEvents is not compared with the loaded count. A timeline loaded above its cap refuses
        // every later record call.
        return new BlockTimeline(new IntArrayList(raw), maxEvents);
    }

    public static BlockTimeline fromRawData(int[] raw, int maxEvents) {
        if (raw.length % STRIDE != 0) {
            throw new IllegalArgumentException("Block timeline length " + raw.length + " is not a multiple of " + STRIDE);
        }
        return new BlockTimeline(new IntArrayList(raw), maxEvents);
    }
}
