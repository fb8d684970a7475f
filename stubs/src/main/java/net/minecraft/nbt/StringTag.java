// Stand-in for the game's string NBT tag (net.minecraft.nbt.StringTag): only what the mod and the NBT stand-ins use.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Objects;
import java.util.Optional;

/** A tag holding one string. */
public record StringTag(String value) implements Tag {
    public StringTag {
        Objects.requireNonNull(value, "value");
    }

    public static StringTag valueOf(String value) {
        return new StringTag(value);
    }

    @Override
    public byte getId() {
        return TAG_STRING;
    }

    @Override
    public Tag copy() {
        return this;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeUTF(value);
    }

    @Override
    public Optional<String> asString() {
        return Optional.of(value);
    }

    @Override
    public String toString() {
        return '"' + value.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
