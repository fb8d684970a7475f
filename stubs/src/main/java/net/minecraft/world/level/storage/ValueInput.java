// Stand-in for the game's save input (net.minecraft.world.level.storage.ValueInput): only what the mod calls.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

import java.util.Optional;

/** Where an object reads its saved fields back, by key. */
public interface ValueInput {
    /** Decodes a value with its codec; empty when missing or undecodable. */
    <T> Optional<T> read(String key, Codec<T> codec);

    int getIntOr(String key, int fallback);

    long getLongOr(String key, long fallback);

    float getFloatOr(String key, float fallback);

    double getDoubleOr(String key, double fallback);

    boolean getBooleanOr(String key, boolean fallback);

    String getStringOr(String key, String fallback);

    Optional<Integer> getInt(String key);

    Optional<String> getString(String key);

    Optional<int[]> getIntArray(String key);

    Optional<ValueInput> child(String key);

    ValueInput childOrEmpty(String key);
}
