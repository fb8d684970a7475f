// Stand-in for the game's NBT compound (net.minecraft.nbt.CompoundTag): only what the mod and the stand-ins call.
package net.minecraft.nbt;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/** A map from string keys to tags. Typed getters fall back to a default when the key is missing or of another kind. */
public final class CompoundTag implements Tag {
    /** Stores a copy of a compound in any format (converted through NbtOps); decoding refuses anything but a map. */
    public static final Codec<CompoundTag> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(CompoundTag input, DynamicOps<T> ops, T prefix) {
            return ops.mergeToPrimitive(prefix, NbtOps.INSTANCE.convertTo(ops, input.copy()));
        }

        @Override
        public <T> DataResult<Pair<CompoundTag, T>> decode(DynamicOps<T> ops, T input) {
            Tag tag = input instanceof Tag direct && ops instanceof NbtOps ? direct : ops.convertTo(NbtOps.INSTANCE, input);
            if (tag instanceof CompoundTag compound) {
                return DataResult.success(Pair.of(compound, ops.empty()));
            }
            return DataResult.error(() -> "Not a compound tag: " + tag);
        }

        @Override
        public String toString() {
            return "CompoundTag";
        }
    };

    private final Map<String, Tag> tags;

    public CompoundTag() {
        this(new LinkedHashMap<>());
    }

    CompoundTag(Map<String, Tag> tags) {
        this.tags = tags;
    }

    /** Stores a tag, returning the one it replaced (or null). */
    public Tag put(String key, Tag tag) {
        return tags.put(Objects.requireNonNull(key, "key"), Objects.requireNonNull(tag, "tag"));
    }

    public void putByte(String key, byte value) {
        put(key, ByteTag.valueOf(value));
    }

    public void putInt(String key, int value) {
        put(key, IntTag.valueOf(value));
    }

    public void putLong(String key, long value) {
        put(key, LongTag.valueOf(value));
    }

    public void putFloat(String key, float value) {
        put(key, FloatTag.valueOf(value));
    }

    public void putDouble(String key, double value) {
        put(key, DoubleTag.valueOf(value));
    }

    /** Booleans are stored as a byte 0 or 1. */
    public void putBoolean(String key, boolean value) {
        put(key, ByteTag.valueOf((byte) (value ? 1 : 0)));
    }

    public void putString(String key, String value) {
        put(key, StringTag.valueOf(value));
    }

    public void putIntArray(String key, int[] value) {
        put(key, new IntArrayTag(value));
    }

    public void putLongArray(String key, long[] value) {
        put(key, new LongArrayTag(value));
    }

    /** The tag under the key, or null. */
    public Tag get(String key) {
        return tags.get(key);
    }

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    public Tag remove(String key) {
        return tags.remove(key);
    }

    public Set<String> keySet() {
        return tags.keySet();
    }

    public int size() {
        return tags.size();
    }

    public boolean isEmpty() {
        return tags.isEmpty();
    }

    private Optional<Number> number(String key) {
        return tags.get(key) instanceof NumericTag numeric ? Optional.of(numeric.box()) : Optional.empty();
    }

    public int getIntOr(String key, int fallback) {
        return number(key).map(Number::intValue).orElse(fallback);
    }

    public long getLongOr(String key, long fallback) {
        return number(key).map(Number::longValue).orElse(fallback);
    }

    public float getFloatOr(String key, float fallback) {
        return number(key).map(Number::floatValue).orElse(fallback);
    }

    public double getDoubleOr(String key, double fallback) {
        return number(key).map(Number::doubleValue).orElse(fallback);
    }

    /** Any non-zero number reads as true. */
    public boolean getBooleanOr(String key, boolean fallback) {
        return number(key).map(number -> number.byteValue() != 0).orElse(fallback);
    }

    public String getStringOr(String key, String fallback) {
        return tags.get(key) instanceof StringTag string ? string.value() : fallback;
    }

    /** The int array under the key (not a copy), if the key holds one. */
    public Optional<int[]> getIntArray(String key) {
        return tags.get(key) instanceof IntArrayTag array ? Optional.of(array.getAsIntArray()) : Optional.empty();
    }

    /** The long array under the key (not a copy), if the key holds one. */
    public Optional<long[]> getLongArray(String key) {
        return tags.get(key) instanceof LongArrayTag array ? Optional.of(array.getAsLongArray()) : Optional.empty();
    }

    /** The list under the key, or a new empty list. */
    public ListTag getListOrEmpty(String key) {
        return tags.get(key) instanceof ListTag list ? list : new ListTag();
    }

    /** The compound under the key, or a new empty compound. */
    public CompoundTag getCompoundOrEmpty(String key) {
        return tags.get(key) instanceof CompoundTag compound ? compound : new CompoundTag();
    }

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    @Override
    public CompoundTag copy() {
        Map<String, Tag> copied = new LinkedHashMap<>();
        tags.forEach((key, value) -> copied.put(key, value.copy()));
        return new CompoundTag(copied);
    }

    @Override
    public void write(DataOutput output) throws IOException {
        for (Map.Entry<String, Tag> entry : tags.entrySet()) {
            output.writeByte(entry.getValue().getId());
            output.writeUTF(entry.getKey());
            entry.getValue().write(output);
        }
        output.writeByte(TAG_END);
    }

    Map<String, Tag> entries() {
        return tags;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CompoundTag compound && tags.equals(compound.tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("{");
        boolean first = true;
        for (Map.Entry<String, Tag> entry : tags.entrySet()) {
            builder.append(first ? "" : ",").append(entry.getKey()).append(':').append(entry.getValue());
            first = false;
        }
        return builder.append('}').toString();
    }
}
