// Stand-in for the game's end NBT tag (net.minecraft.nbt.EndTag): the "nothing" tag.
package net.minecraft.nbt;

import java.io.DataOutput;

/** The empty tag; also marks the end of a compound in the binary format. */
public final class EndTag implements Tag {
    public static final EndTag INSTANCE = new EndTag();

    private EndTag() {
    }

    @Override
    public byte getId() {
        return TAG_END;
    }

    @Override
    public Tag copy() {
        return this;
    }

    @Override
    public void write(DataOutput output) {
    }

    @Override
    public String toString() {
        return "END";
    }
}
