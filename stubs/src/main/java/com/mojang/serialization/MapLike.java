// Stand-in for the Codec library's map view (com.mojang.serialization.MapLike): a read-only map from keys to values.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

/** Read-only view of a serialized map, keyed by string. */
public interface MapLike<T> {
    /** The value under the key, or null. */
    T get(String key);

    Stream<Pair<T, T>> entries();

    /** A view over already-collected entries. */
    static <T> MapLike<T> forMap(Map<String, T> values, DynamicOps<T> ops) {
        Map<String, T> copy = new LinkedHashMap<>(values);
        return new MapLike<>() {
            @Override
            public T get(String key) {
                return copy.get(key);
            }

            @Override
            public Stream<Pair<T, T>> entries() {
                return copy.entrySet().stream().map(entry -> Pair.of(ops.createString(entry.getKey()), entry.getValue()));
            }

            @Override
            public String toString() {
                return "MapLike" + copy;
            }
        };
    }
}
