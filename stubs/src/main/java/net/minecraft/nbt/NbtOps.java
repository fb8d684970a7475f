// Stand-in for the game's NBT format adapter (net.minecraft.nbt.NbtOps): lets codecs read and write NBT tags.
package net.minecraft.nbt;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;
import java.util.stream.LongStream;
import java.util.stream.Stream;

/** Codecs over NBT: maps are compounds, lists are list tags, int/long lists are array tags. */
public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() {
    }

    @Override
    public Tag empty() {
        return EndTag.INSTANCE;
    }

    @Override
    public Tag createNumeric(Number number) {
        return DoubleTag.valueOf(number.doubleValue());
    }

    @Override
    public Tag createByte(byte value) {
        return ByteTag.valueOf(value);
    }

    @Override
    public Tag createShort(short value) {
        return ShortTag.valueOf(value);
    }

    @Override
    public Tag createInt(int value) {
        return IntTag.valueOf(value);
    }

    @Override
    public Tag createLong(long value) {
        return LongTag.valueOf(value);
    }

    @Override
    public Tag createFloat(float value) {
        return FloatTag.valueOf(value);
    }

    @Override
    public Tag createDouble(double value) {
        return DoubleTag.valueOf(value);
    }

    @Override
    public Tag createBoolean(boolean value) {
        return ByteTag.valueOf((byte) (value ? 1 : 0));
    }

    @Override
    public Tag createString(String value) {
        return StringTag.valueOf(value);
    }

    @Override
    public DataResult<Number> getNumberValue(Tag input) {
        return input instanceof NumericTag numeric
                ? DataResult.success(numeric.box())
                : DataResult.error(() -> "Not a number: " + input);
    }

    @Override
    public DataResult<String> getStringValue(Tag input) {
        return input instanceof StringTag string
                ? DataResult.success(string.value())
                : DataResult.error(() -> "Not a string: " + input);
    }

    @Override
    public Tag createList(Stream<Tag> elements) {
        ListTag list = new ListTag();
        elements.forEach(list::add);
        return list;
    }

    @Override
    public DataResult<Stream<Tag>> getStream(Tag input) {
        if (input instanceof ListTag list) {
            return DataResult.success(new ArrayList<>(list).stream());
        }
        if (input instanceof IntArrayTag array) {
            return DataResult.success(Arrays.stream(array.getAsIntArray()).mapToObj(IntTag::valueOf));
        }
        if (input instanceof LongArrayTag array) {
            return DataResult.success(Arrays.stream(array.getAsLongArray()).mapToObj(LongTag::valueOf));
        }
        if (input instanceof ByteArrayTag array) {
            List<Tag> values = new ArrayList<>();
            for (byte value : array.getAsByteArray()) {
                values.add(ByteTag.valueOf(value));
            }
            return DataResult.success(values.stream());
        }
        return DataResult.error(() -> "Not a list: " + input);
    }

    /**
     * Unlike the game's NbtOps, this stub does not override createByteList, so the DynamicOps
     * default builds a byte list as a list tag of byte tags, where the game builds a byte array
     * tag.
     */
    @Override
    public Tag createIntList(IntStream values) {
        return new IntArrayTag(values.toArray());
    }

    @Override
    public DataResult<IntStream> getIntStream(Tag input) {
        if (input instanceof IntArrayTag array) {
            return DataResult.success(Arrays.stream(array.getAsIntArray()));
        }
        return DynamicOps.super.getIntStream(input);
    }

    @Override
    public Tag createLongList(LongStream values) {
        return new LongArrayTag(values.toArray());
    }

    @Override
    public DataResult<LongStream> getLongStream(Tag input) {
        if (input instanceof LongArrayTag array) {
            return DataResult.success(Arrays.stream(array.getAsLongArray()));
        }
        return DynamicOps.super.getLongStream(input);
    }

    @Override
    public Tag createMap(Stream<Pair<Tag, Tag>> entries) {
        CompoundTag compound = new CompoundTag();
        // A key that is not a string tag fails the cast here with a ClassCastException; the game's
        // NbtOps checks the key and throws UnsupportedOperationException instead.
        entries.forEach(entry -> compound.put(((StringTag) entry.getFirst()).value(), entry.getSecond()));
        return compound;
    }

    @Override
    public DataResult<Stream<Pair<Tag, Tag>>> getMapValues(Tag input) {
        if (input instanceof CompoundTag compound) {
            List<Pair<Tag, Tag>> entries = new ArrayList<>();
            for (Map.Entry<String, Tag> entry : compound.entries().entrySet()) {
                entries.add(Pair.of(StringTag.valueOf(entry.getKey()), entry.getValue()));
            }
            return DataResult.success(entries.stream());
        }
        return DataResult.error(() -> "Not a map: " + input);
    }

    @Override
    public DataResult<Tag> mergeToMap(Tag map, Tag key, Tag value) {
        if (!(key instanceof StringTag name)) {
            return DataResult.error(() -> "Key is not a string: " + key);
        }
        CompoundTag result;
        if (map instanceof EndTag) {
            result = new CompoundTag();
        } else if (map instanceof CompoundTag compound) {
            result = compound.copy();
        } else {
            return DataResult.error(() -> "Not a map: " + map);
        }
        result.put(name.value(), value);
        return DataResult.success(result);
    }

    @Override
    public <U> U convertTo(DynamicOps<U> outOps, Tag input) {
        if (outOps == this) {
            @SuppressWarnings("unchecked")
            U same = (U) input;
            return same;
        }
        return switch (input) {
            case EndTag end -> outOps.empty();
            case ByteTag tag -> outOps.createByte(tag.value());
            case ShortTag tag -> outOps.createShort(tag.value());
            case IntTag tag -> outOps.createInt(tag.value());
            case LongTag tag -> outOps.createLong(tag.value());
            case FloatTag tag -> outOps.createFloat(tag.value());
            case DoubleTag tag -> outOps.createDouble(tag.value());
            case StringTag tag -> outOps.createString(tag.value());
            case IntArrayTag tag -> outOps.createIntList(Arrays.stream(tag.getAsIntArray()));
            case LongArrayTag tag -> outOps.createLongList(Arrays.stream(tag.getAsLongArray()));
            case ListTag list -> outOps.createList(list.stream().map(element -> convertTo(outOps, element)));
            case CompoundTag compound -> outOps.createMap(compound.entries().entrySet().stream()
                    .map(entry -> Pair.of(outOps.createString(entry.getKey()), convertTo(outOps, entry.getValue()))));
            // A ByteArrayTag has no case above, so it lands here and becomes a list made with
            // createList from its converted bytes; the game's convertTo hands byte arrays to
            // createByteList.
            default -> getStream(input).result()
                    .map(stream -> outOps.createList(stream.map(element -> convertTo(outOps, element))))
                    .orElse(outOps.empty());
        };
    }

    @Override
    public String toString() {
        return "NBT";
    }
}
