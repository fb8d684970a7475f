// Stand-in for the game's stream encoder (net.minecraft.network.codec.StreamEncoder): only what the mod calls.
package net.minecraft.network.codec;

/** Writes a value into a buffer. */
@FunctionalInterface
public interface StreamEncoder<O, T> {
    void encode(O buffer, T value);
}
