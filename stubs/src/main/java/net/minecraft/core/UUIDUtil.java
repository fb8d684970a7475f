// Stand-in for the game's UUID helpers (net.minecraft.core.UUIDUtil): only what the mod calls.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import io.netty.buffer.ByteBuf;

import java.util.Arrays;
import java.util.UUID;
import java.util.stream.IntStream;

import net.minecraft.network.codec.StreamCodec;

/** UUIDs as four ints (most significant first), as codecs store them. */
public final class UUIDUtil {
    /** A UUID stored as an int array of length 4. */
    public static final Codec<UUID> CODEC = Codec.INT_STREAM.comapFlatMap(
            stream -> {
                int[] values = stream.toArray();
                if (values.length != 4) {
                    return DataResult.error(() -> "Input is not a list of 4 ints: " + Arrays.toString(values));
                }
                return DataResult.success(uuidFromIntArray(values));
            },
            uuid -> IntStream.of(uuidToIntArray(uuid)));

    /** A UUID on the wire: two longs, most significant first. */
    public static final StreamCodec<ByteBuf, UUID> STREAM_CODEC = StreamCodec.of(
            (buffer, uuid) -> {
                buffer.writeLong(uuid.getMostSignificantBits());
                buffer.writeLong(uuid.getLeastSignificantBits());
            },
            buffer -> new UUID(buffer.readLong(), buffer.readLong()));

    private UUIDUtil() {
    }

    public static int[] uuidToIntArray(UUID uuid) {
        long most = uuid.getMostSignificantBits();
        long least = uuid.getLeastSignificantBits();
        return new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least};
    }

    /** Reads the first four ints as a UUID. */
    public static UUID uuidFromIntArray(int[] values) {
        return new UUID(
                (long) values[0] << 32 | values[1] & 0xFFFFFFFFL,
                (long) values[2] << 32 | values[3] & 0xFFFFFFFFL);
    }
}
