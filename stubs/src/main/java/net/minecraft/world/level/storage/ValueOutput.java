// Stand-in for the game's save output (net.minecraft.world.level.storage.ValueOutput): only what the mod calls.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

import org.jetbrains.annotations.Nullable;

/** Where an object writes its saved fields, by key. */
public interface ValueOutput {
    void putInt(String key, int value);

    void putLong(String key, long value);

    void putFloat(String key, float value);

    void putDouble(String key, double value);

    void putBoolean(String key, boolean value);

    void putString(String key, String value);

    void putIntArray(String key, int[] value);

    /** Writes a value with its codec; a value that fails to encode is left out. */
    <T> void store(String key, Codec<T> codec, T value);

    <T> void storeNullable(String key, Codec<T> codec, @Nullable T value);

    /** A nested output stored under key. */
    ValueOutput child(String key);

    void discard(String key);
}
