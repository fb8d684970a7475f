// Stand-in for the game's int-array NBT tag (net.minecraft.nbt.IntArrayTag): only what the mod and the NBT stand-ins use.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

/** A tag holding an array of ints. */
public final class IntArrayTag implements Tag {
    private final int[] data;

    public IntArrayTag(int[] data) {
        this.data = data;
    }

    /** The backing array (not a copy). */
    public int[] getAsIntArray() {
        return data;
    }

    public int size() {
        return data.length;
    }

    @Override
    public byte getId() {
        return TAG_INT_ARRAY;
    }

    @Override
    public Tag copy() {
        return new IntArrayTag(data.clone());
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeInt(data.length);
        for (int value : data) {
            output.writeInt(value);
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof IntArrayTag tag && Arrays.equals(data, tag.data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("[I;");
        for (int i = 0; i < data.length; i++) {
            builder.append(i == 0 ? "" : ",").append(data[i]);
        }
        return builder.append(']').toString();
    }
}
