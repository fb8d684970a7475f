// Stand-in for the Codec library's format adapter (com.mojang.serialization.DynamicOps): how codecs read and write a format.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.IntStream;
import java.util.stream.LongStream;
import java.util.stream.Stream;

/** Reads and builds values of one serialized format T (for example NBT tags). */
public interface DynamicOps<T> {
    /** The value meaning "nothing" (also the prefix an encode starts from). */
    T empty();

    T createNumeric(Number number);

    default T createByte(byte value) {
        return createNumeric(value);
    }

    default T createShort(short value) {
        return createNumeric(value);
    }

    default T createInt(int value) {
        return createNumeric(value);
    }

    default T createLong(long value) {
        return createNumeric(value);
    }

    default T createFloat(float value) {
        return createNumeric(value);
    }

    default T createDouble(double value) {
        return createNumeric(value);
    }

    default T createBoolean(boolean value) {
        return createByte((byte) (value ? 1 : 0));
    }

    T createString(String value);

    DataResult<Number> getNumberValue(T input);

    default DataResult<Boolean> getBooleanValue(T input) {
        return getNumberValue(input).map(number -> number.byteValue() != 0);
    }

    DataResult<String> getStringValue(T input);

    T createList(Stream<T> elements);

    DataResult<Stream<T>> getStream(T input);

    default T createIntList(IntStream values) {
        return createList(values.mapToObj(this::createInt));
    }

    default DataResult<IntStream> getIntStream(T input) {
        return getStream(input).flatMap(stream -> {
            var values = stream.toList();
            int[] result = new int[values.size()];
            for (int i = 0; i < result.length; i++) {
                DataResult<Number> number = getNumberValue(values.get(i));
                if (number.isError()) {
                    return DataResult.error(() -> "Some elements are not ints: " + values);
                }
                result[i] = number.getOrThrow().intValue();
            }
            return DataResult.success(IntStream.of(result));
        });
    }

    default T createLongList(LongStream values) {
        return createList(values.mapToObj(this::createLong));
    }

    default DataResult<LongStream> getLongStream(T input) {
        return getStream(input).flatMap(stream -> {
            var values = stream.toList();
            long[] result = new long[values.size()];
            for (int i = 0; i < result.length; i++) {
                DataResult<Number> number = getNumberValue(values.get(i));
                if (number.isError()) {
                    return DataResult.error(() -> "Some elements are not longs: " + values);
                }
                result[i] = number.getOrThrow().longValue();
            }
            return DataResult.success(LongStream.of(result));
        });
    }

    T createMap(Stream<Pair<T, T>> entries);

    default T createMap(Map<T, T> entries) {
        return createMap(entries.entrySet().stream().map(entry -> Pair.of(entry.getKey(), entry.getValue())));
    }

    DataResult<Stream<Pair<T, T>>> getMapValues(T input);

    /** The input as a map with string keys. */
    default DataResult<MapLike<T>> getMap(T input) {
        return getMapValues(input).flatMap(entries -> {
            Map<String, T> values = new LinkedHashMap<>();
            for (Pair<T, T> entry : entries.toList()) {
                DataResult<String> key = getStringValue(entry.getFirst());
                if (key.isError()) {
                    return DataResult.error(() -> "Map key is not a string: " + entry.getFirst());
                }
                values.put(key.getOrThrow(), entry.getSecond());
            }
            return DataResult.success(MapLike.forMap(values, this));
        });
    }

    /** Adds one entry to a map (or to the empty value, making a new map). */
    DataResult<T> mergeToMap(T map, T key, T value);

    /** The value under a key of a map. */
    default DataResult<T> get(T input, String key) {
        return getMap(input).flatMap(map -> {
            T value = map.get(key);
            return value == null ? DataResult.error(() -> "No key " + key + " in " + input) : DataResult.success(value);
        });
    }

    /** Puts a primitive into the prefix: allowed only when the prefix is empty. */
    default DataResult<T> mergeToPrimitive(T prefix, T value) {
        if (!prefix.equals(empty())) {
            return DataResult.error(() -> "Do not know how to append a primitive value " + value + " to " + prefix);
        }
        return DataResult.success(value);
    }

    /** Converts a value of this format into another format. */
    <U> U convertTo(DynamicOps<U> outOps, T input);
}
