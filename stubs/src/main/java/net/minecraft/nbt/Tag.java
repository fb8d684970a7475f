// Stand-in for the game's NBT tag (net.minecraft.nbt.Tag): only what the mod and the NBT stand-ins use.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Optional;

/** One NBT value. Each kind has a type id used in the binary format. */
public interface Tag {
    byte TAG_END = 0;
    byte TAG_BYTE = 1;
    byte TAG_SHORT = 2;
    byte TAG_INT = 3;
    byte TAG_LONG = 4;
    byte TAG_FLOAT = 5;
    byte TAG_DOUBLE = 6;
    byte TAG_BYTE_ARRAY = 7;
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;
    byte TAG_INT_ARRAY = 11;
    byte TAG_LONG_ARRAY = 12;

    byte getId();

    /** A deep copy (immutable tags return themselves). */
    Tag copy();

    /** Writes the payload (without type id or name) in the binary NBT format. */
    void write(DataOutput output) throws IOException;

    /** The text of a string tag; empty for every other kind. */
    default Optional<String> asString() {
        return Optional.empty();
    }
}
