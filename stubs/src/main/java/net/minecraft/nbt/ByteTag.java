// Stand-in for the game's byte NBT tag (net.minecraft.nbt.ByteTag).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** A tag holding one byte. */
public record ByteTag(byte value) implements NumericTag {
    /**
     * A new record each call; the game returns cached instances.
     */
    public static ByteTag valueOf(byte value) {
        return new ByteTag(value);
    }

    @Override
    public byte getId() {
        return TAG_BYTE;
    }

    @Override
    public Tag copy() {
        return this;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeByte(value);
    }

    @Override
    public Number box() {
        return value;
    }

    @Override
    public String toString() {
        return value + "b";
    }
}
