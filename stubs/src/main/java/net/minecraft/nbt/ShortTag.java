// Stand-in for the game's short NBT tag (net.minecraft.nbt.ShortTag).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** A tag holding one short. */
public record ShortTag(short value) implements NumericTag {
    /**
     * Always a new record here; the game caches small values.
     */
    public static ShortTag valueOf(short value) {
        return new ShortTag(value);
    }

    @Override
    public byte getId() {
        return TAG_SHORT;
    }

    @Override
    public Tag copy() {
        return this;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeShort(value);
    }

    @Override
    public Number box() {
        return value;
    }

    @Override
    public String toString() {
        return value + "s";
    }
}
