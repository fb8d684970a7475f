// Stand-in for the game's int NBT tag (net.minecraft.nbt.IntTag).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** A tag holding one int. */
public record IntTag(int value) implements NumericTag {
    /**
     * A new record each call; the game caches small values.
     */
    public static IntTag valueOf(int value) {
        return new IntTag(value);
    }

    @Override
    public byte getId() {
        return TAG_INT;
    }

    @Override
    public Tag copy() {
        return this;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeInt(value);
    }

    @Override
    public Number box() {
        return value;
    }

    @Override
    public String toString() {
        return value + "";
    }
}
