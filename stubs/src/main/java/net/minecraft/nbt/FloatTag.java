// Stand-in for the game's float NBT tag (net.minecraft.nbt.FloatTag).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** A tag holding one float. */
public record FloatTag(float value) implements NumericTag {
    /**
     * Always a new record; the game reuses one instance for zero.
     */
    public static FloatTag valueOf(float value) {
        return new FloatTag(value);
    }

    @Override
    public byte getId() {
        return TAG_FLOAT;
    }

    @Override
    public Tag copy() {
        return this;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeFloat(value);
    }

    @Override
    public Number box() {
        return value;
    }

    @Override
    public String toString() {
        return value + "f";
    }
}
