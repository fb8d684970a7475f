// Stand-in for the game's network codec (net.minecraft.network.codec.StreamCodec): only what the mod calls.
package net.minecraft.network.codec;

/** Writes values into and reads them back from a buffer of type B. */
public interface StreamCodec<B, V> extends StreamDecoder<B, V>, StreamEncoder<B, V> {
    /** A codec from an encoder {@code (buffer, value) -> ...} and a decoder {@code buffer -> value}. */
    static <B, V> StreamCodec<B, V> of(StreamEncoder<B, V> encoder, StreamDecoder<B, V> decoder) {
        return new StreamCodec<>() {
            @Override
            public V decode(B buffer) {
                return decoder.decode(buffer);
            }

            @Override
            public void encode(B buffer, V value) {
                encoder.encode(buffer, value);
            }
        };
    }
}
