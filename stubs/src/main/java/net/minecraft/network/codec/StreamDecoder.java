// Stand-in for the game's stream decoder (net.minecraft.network.codec.StreamDecoder): only what the mod calls.
package net.minecraft.network.codec;

/** Reads a value from a buffer. */
@FunctionalInterface
public interface StreamDecoder<I, T> {
    T decode(I buffer);
}
