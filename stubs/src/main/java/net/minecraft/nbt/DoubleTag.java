// Stand-in for the game's double NBT tag (net.minecraft.nbt.DoubleTag).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** A tag holding one double. */
public record DoubleTag(double value) implements NumericTag {
    /**
     * Always a new record; the game reuses one instance for zero.
     */
    public static DoubleTag valueOf(double value) {
        return new DoubleTag(value);
    }

    @Override
    public byte getId() {
        return TAG_DOUBLE;
    }

    @Override
    public Tag copy() {
        return this;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeDouble(value);
    }

    @Override
    public Number box() {
        return value;
    }

    @Override
    public String toString() {
        return value + "d";
    }
}
