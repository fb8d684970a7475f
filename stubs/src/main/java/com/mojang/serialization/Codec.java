// Stand-in for the Codec library's two-way serializer (com.mojang.serialization.Codec): only what the mod and the stand-ins call.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.IntStream;
import java.util.stream.LongStream;

/** Encodes values of A into any format through DynamicOps, and decodes them back. */
public interface Codec<A> {

    /** Encodes the value, merging it into the prefix. */
    <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix);

    /** Decodes a value; the second part of the pair is what was left of the input. */
    <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input);

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
        return encode(input, ops, ops.empty());
    }

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return decode(ops, input).map(Pair::getFirst);
    }

    // ---- transformations ----

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), s -> DataResult.success(from.apply(s)));
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to,
            Function<? super S, ? extends A> from) {
        return flatXmap(to, s -> DataResult.success(from.apply(s)));
    }

    default <S> Codec<S> flatComapMap(Function<? super A, ? extends S> to,
            Function<? super S, ? extends DataResult<? extends A>> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), from);
    }

    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to,
            Function<? super S, ? extends DataResult<? extends A>> from) {
        Codec<A> self = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(S input, DynamicOps<T> ops, T prefix) {
                DataResult<? extends A> converted = from.apply(input);
                return converted.flatMap(a -> self.encode(a, ops, prefix));
            }

            @Override
            public <T> DataResult<Pair<S, T>> decode(DynamicOps<T> ops, T input) {
                return self.decode(ops, input).flatMap(pair -> {
                    DataResult<? extends S> converted = to.apply(pair.getFirst());
                    return converted.map(s -> Pair.<S, T>of(s, pair.getSecond()));
                });
            }

            @Override
            public String toString() {
                // Names every mapped codec with one suffix, where DFU uses separate ones such as
                // [xmapped] and [flatXmapped], so error and debug text differs.
                return self + "[mapped]";
            }
        };
    }

    /** Checks each value both ways with the given check. */
    default Codec<A> validate(Function<A, DataResult<A>> check) {
        return flatXmap(check, check);
    }

    /** A codec for lists of A. */
    default Codec<List<A>> listOf() {
        return list(this);
    }

    /** The value stored under one key of a map. */
    default MapCodec<A> fieldOf(String name) {
        return MapCodec.field(name, this);
    }

    /** An optional key: absent gives empty; present but unreadable is an error. */
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return MapCodec.optionalField(name, this);
    }

    /** An optional key with a default: absent gives the default; the default itself is not written. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(
                value -> value.orElse(defaultValue),
                value -> Objects.equals(value, defaultValue) ? Optional.empty() : Optional.of(value));
    }

    // ---- built-in codecs ----

    static <A> Codec<List<A>> list(Codec<A> element) {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(List<A> input, DynamicOps<T> ops, T prefix) {
                List<T> encoded = new ArrayList<>(input.size());
                for (A value : input) {
                    DataResult<T> result = element.encodeStart(ops, value);
                    // Returns at the first element that fails to encode; DFU's list codec keeps
                    // going and reports the failures together, carrying the partial result.
                    if (result instanceof DataResult.Error<T> error) {
                        return DataResult.error(error::message);
                    }
                    encoded.add(result.getOrThrow());
                }
                // Merges with mergeToPrimitive, whereas DFU's list builder merges into the prefix
                // with mergeToList, which can append to an existing list.
                return ops.mergeToPrimitive(prefix, ops.createList(encoded.stream()));
            }

            @Override
            public <T> DataResult<Pair<List<A>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getStream(input).flatMap(stream -> {
                    List<A> values = new ArrayList<>();
                    for (T item : stream.toList()) {
                        DataResult<A> result = element.parse(ops, item);
                        // Gives up at the first bad element with no partial result; DFU's list
                        // codec decodes the rest, returns an error that still holds the elements
                        // read, and puts the failed items in the remainder instead of an empty
                        // value.
                        if (result instanceof DataResult.Error<A> error) {
                            return DataResult.error(error::message);
                        }
                        values.add(result.getOrThrow());
                    }
                    return DataResult.success(Pair.of(List.copyOf(values), ops.empty()));
                });
            }

            @Override
            public String toString() {
                return "ListCodec[" + element + "]";
            }
        };
    }

    /** A codec for one primitive kind, given how to read and write it. */
    private static <A> Codec<A> primitive(String name, BiFunction<DynamicOps<?>, Object, DataResult<?>> reader,
            BiFunction<DynamicOps<?>, A, Object> writer) {
        return new Codec<>() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                return ops.mergeToPrimitive(prefix, (T) writer.apply(ops, input));
            }

            @Override
            @SuppressWarnings("unchecked")
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                return ((DataResult<A>) reader.apply(ops, input)).map(value -> Pair.of(value, ops.empty()));
            }

            @Override
            public String toString() {
                return name;
            }
        };
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static DataResult<Number> number(DynamicOps ops, Object input) {
        return ops.getNumberValue(input);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    Codec<Boolean> BOOL = primitive("Bool",
            (ops, input) -> ((DynamicOps) ops).getBooleanValue(input),
            (ops, value) -> ops.createBoolean(value));

    Codec<Byte> BYTE = primitive("Byte",
            (ops, input) -> number(ops, input).map(Number::byteValue),
            (ops, value) -> ops.createByte(value));

    Codec<Short> SHORT = primitive("Short",
            (ops, input) -> number(ops, input).map(Number::shortValue),
            (ops, value) -> ops.createShort(value));

    Codec<Integer> INT = primitive("Int",
            (ops, input) -> number(ops, input).map(Number::intValue),
            (ops, value) -> ops.createInt(value));

    Codec<Long> LONG = primitive("Long",
            (ops, input) -> number(ops, input).map(Number::longValue),
            (ops, value) -> ops.createLong(value));

    Codec<Float> FLOAT = primitive("Float",
            (ops, input) -> number(ops, input).map(Number::floatValue),
            (ops, value) -> ops.createFloat(value));

    Codec<Double> DOUBLE = primitive("Double",
            (ops, input) -> number(ops, input).map(Number::doubleValue),
            (ops, value) -> ops.createDouble(value));

    @SuppressWarnings({"unchecked", "rawtypes"})
    Codec<String> STRING = primitive("String",
            (ops, input) -> ((DynamicOps) ops).getStringValue(input),
            (ops, value) -> ops.createString(value));

    @SuppressWarnings({"unchecked", "rawtypes"})
    Codec<IntStream> INT_STREAM = primitive("IntStream",
            (ops, input) -> ((DynamicOps) ops).getIntStream(input),
            (ops, value) -> ops.createIntList(value));

    @SuppressWarnings({"unchecked", "rawtypes"})
    Codec<LongStream> LONG_STREAM = primitive("LongStream",
            (ops, input) -> ((DynamicOps) ops).getLongStream(input),
            (ops, value) -> ops.createLongList(value));

    /** Ints from min to max inclusive; anything outside is refused both ways. */
    static Codec<Integer> intRange(int min, int max) {
        Function<Integer, DataResult<Integer>> check = value -> value >= min && value <= max
                ? DataResult.success(value)
                : DataResult.error(() -> "Value " + value + " outside of range [" + min + ":" + max + "]");
        return INT.flatXmap(check, check);
    }

    /** Floats from min to max inclusive; anything outside is refused both ways. */
    static Codec<Float> floatRange(float min, float max) {
        Function<Float, DataResult<Float>> check = value -> value >= min && value <= max
                ? DataResult.success(value)
                : DataResult.error(() -> "Value " + value + " outside of range [" + min + ":" + max + "]");
        return FLOAT.flatXmap(check, check);
    }

    /** Doubles from min to max inclusive; anything outside is refused both ways. */
    static Codec<Double> doubleRange(double min, double max) {
        Function<Double, DataResult<Double>> check = value -> value >= min && value <= max
                ? DataResult.success(value)
                : DataResult.error(() -> "Value " + value + " outside of range [" + min + ":" + max + "]");
        return DOUBLE.flatXmap(check, check);
    }
}
