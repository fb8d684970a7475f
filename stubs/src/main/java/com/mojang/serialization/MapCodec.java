// Stand-in for the Codec library's map-entry codec (com.mojang.serialization.MapCodec): fields of a record stored in a map.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;
import java.util.function.Function;

/** Reads and writes a value as one or more entries of an enclosing map. */
public abstract class MapCodec<A> {

    /** Decodes the value from the entries of a map. */
    public abstract <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input);

    /** Adds the value's entries to the builder. */
    public abstract <T> RecordBuilder<T> encode(A input, DynamicOps<T> ops, RecordBuilder<T> prefix);

    /** Ties this map codec to a getter of the record type, for RecordCodecBuilder. */
    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    /** A whole-value codec that stores the entries in a map of their own. */
    public Codec<A> codec() {
        MapCodec<A> self = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                return self.encode(input, ops, new RecordBuilder<>(ops)).build(prefix);
            }

            @Override
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getMap(input).flatMap(map -> self.decode(ops, map)).map(value -> Pair.of(value, input));
            }

            @Override
            public String toString() {
                return self.toString();
            }
        };
    }

    public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        MapCodec<A> self = this;
        return new MapCodec<>() {
            @Override
            public <T> DataResult<S> decode(DynamicOps<T> ops, MapLike<T> input) {
                return self.decode(ops, input).map(to);
            }

            @Override
            public <T> RecordBuilder<T> encode(S input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                return self.encode(from.apply(input), ops, prefix);
            }

            @Override
            public String toString() {
                return self + "[xmapped]";
            }
        };
    }

    /** The value under one key; a missing key is an error. */
    static <A> MapCodec<A> field(String name, Codec<A> codec) {
        return new MapCodec<>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input) {
                T value = input.get(name);
                if (value == null) {
                    return DataResult.error(() -> "No key " + name + " in " + input);
                }
                return codec.parse(ops, value).mapError(message -> name + ": " + message);
            }

            @Override
            public <T> RecordBuilder<T> encode(A input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                return prefix.add(name, codec.encodeStart(ops, input));
            }

            @Override
            public String toString() {
                return "Field[" + name + ": " + codec + "]";
            }
        };
    }

    /** The value under one key, if present; a present but unreadable value is an error. */
    static <A> MapCodec<Optional<A>> optionalField(String name, Codec<A> codec) {
        return new MapCodec<>() {
            @Override
            public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, MapLike<T> input) {
                T value = input.get(name);
                if (value == null) {
                    return DataResult.success(Optional.empty());
                }
                return codec.parse(ops, value).map(Optional::of).mapError(message -> name + ": " + message);
            }

            @Override
            public <T> RecordBuilder<T> encode(Optional<A> input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                if (input.isPresent()) {
                    prefix.add(name, codec.encodeStart(ops, input.get()));
                }
                return prefix;
            }

            @Override
            public String toString() {
                return "OptionalField[" + name + ": " + codec + "]";
            }
        };
    }
}
