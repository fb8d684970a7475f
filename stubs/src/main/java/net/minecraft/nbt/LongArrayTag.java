// Stand-in for the game's long-array NBT tag (net.minecraft.nbt.LongArrayTag): only what the mod and the NBT stand-ins use.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

/** A tag holding an array of longs. */
public final class LongArrayTag implements Tag {
    private final long[] data;

    public LongArrayTag(long[] data) {
        this.data = data;
    }

    /** The backing array (not a copy). */
    public long[] getAsLongArray() {
        return data;
    }

    public int size() {
        return data.length;
    }

    @Override
    public byte getId() {
        return TAG_LONG_ARRAY;
    }

    @Override
    public Tag copy() {
        return new LongArrayTag(data.clone());
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeInt(data.length);
        for (long value : data) {
            output.writeLong(value);
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof LongArrayTag tag && Arrays.equals(data, tag.data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("[L;");
        for (int i = 0; i < data.length; i++) {
            builder.append(i == 0 ? "" : ",").append(data[i]);
        }
        return builder.append(']').toString();
    }
}
