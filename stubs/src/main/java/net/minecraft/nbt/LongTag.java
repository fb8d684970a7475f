// Stand-in for the game's long NBT tag (net.minecraft.nbt.LongTag).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** A tag holding one long. */
public record LongTag(long value) implements NumericTag {
    /**
     * A new record each call; the game caches small values.
     */
    public static LongTag valueOf(long value) {
        return new LongTag(value);
    }

    @Override
    public byte getId() {
        return TAG_LONG;
    }

    @Override
    public Tag copy() {
        return this;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeLong(value);
    }

    @Override
    public Number box() {
        return value;
    }

    @Override
    public String toString() {
        return value + "L";
    }
}
