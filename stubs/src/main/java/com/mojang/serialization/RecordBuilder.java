// Stand-in for the Codec library's map builder (com.mojang.serialization.RecordBuilder): collects fields while encoding.
package com.mojang.serialization;

import java.util.LinkedHashMap;
import java.util.Map;

/** Collects the fields of a map being encoded; the first failed field makes the build fail. */
public final class RecordBuilder<T> {
    private final DynamicOps<T> ops;
    private final Map<String, T> fields = new LinkedHashMap<>();
    private DataResult<?> failure;

    public RecordBuilder(DynamicOps<T> ops) {
        this.ops = ops;
    }

    public DynamicOps<T> ops() {
        return ops;
    }

    public RecordBuilder<T> add(String key, T value) {
        fields.put(key, value);
        return this;
    }

    public RecordBuilder<T> add(String key, DataResult<T> value) {
        if (value instanceof DataResult.Error<T> error) {
            if (failure == null) {
                failure = error.mapError(message -> key + ": " + message);
            }
        } else {
            fields.put(key, value.getOrThrow());
        }
        return this;
    }

    public RecordBuilder<T> withErrorsFrom(DataResult<?> result) {
        if (failure == null && result.isError()) {
            failure = result;
        }
        return this;
    }

    /** Merges the collected fields into the prefix (a map or the empty value). */
    public DataResult<T> build(T prefix) {
        if (failure != null) {
            DataResult.Error<?> error = (DataResult.Error<?>) failure;
            return DataResult.error(error::message);
        }
        DataResult<T> result = DataResult.success(prefix);
        for (Map.Entry<String, T> field : fields.entrySet()) {
            result = result.flatMap(map -> ops.mergeToMap(map, ops.createString(field.getKey()), field.getValue()));
        }
        return result;
    }
}
