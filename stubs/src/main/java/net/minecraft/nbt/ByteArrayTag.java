// Stand-in for the game's byte-array NBT tag (net.minecraft.nbt.ByteArrayTag): only what the mod and the NBT stand-ins use.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

/** A tag holding an array of bytes. */
public final class ByteArrayTag implements Tag {
    private final byte[] data;

    public ByteArrayTag(byte[] data) {
        this.data = data;
    }

    /** The backing array (not a copy). */
    public byte[] getAsByteArray() {
        return data;
    }

    public int size() {
        return data.length;
    }

    @Override
    public byte getId() {
        return TAG_BYTE_ARRAY;
    }

    @Override
    public Tag copy() {
        return new ByteArrayTag(data.clone());
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeInt(data.length);
        for (byte value : data) {
            output.writeByte(value);
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ByteArrayTag tag && Arrays.equals(data, tag.data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("[B;");
        for (int i = 0; i < data.length; i++) {
            builder.append(i == 0 ? "" : ",").append(data[i]);
        }
        return builder.append(']').toString();
    }
}
