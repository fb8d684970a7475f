/*
 * Checks the limits that the decoders of the playback data and start payloads enforce. Each probe
 * builds a buffer, decodes it and treats any RuntimeException from decode as a refusal.
 */
package dev.telvivio.echoesbeneath.network;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

class PlaybackPayloadLimitsTest {

    /**
     * Writes the data payload's fields by hand (UUID, part, index, count, byte array), so any
     * combination of values reaches decode; the registry access is null.
     */
    private static boolean dataDecodes(int part, int index, int count, int bytes) {
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), null);
        buffer.writeUUID(UUID.randomUUID());
        buffer.writeVarInt(part).writeVarInt(index).writeVarInt(count).writeByteArray(new byte[bytes]);
        try {
            PlaybackDataPayload.STREAM_CODEC.decode(buffer);
            return true;
        } catch (RuntimeException refused) {
            return false;
        }
    }

    private static boolean startDecodes(int radius, int durationTicks) {
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), null);
        // Here encoding happens outside the try, so these values must pass the encoder, and only
        // decode may refuse them. The radius is used both horizontally and vertically.
        PlaybackStartPayload.STREAM_CODEC.encode(buffer, new PlaybackStartPayload(UUID.randomUUID(), Level.OVERWORLD,
                BlockPos.ZERO, radius, radius, durationTicks, 0, 4));
        try {
            PlaybackStartPayload.STREAM_CODEC.decode(buffer);
            return true;
        } catch (RuntimeException refused) {
            return false;
        }
    }

    @Test
    void decodersRefuseChunksPartsAndRegionsBeyondTheLimits() {
        // Part 4, index 4095 of 4096 and 30000 bytes are accepted. Each of these is refused: part
        // 5, a count of 0, a count of 4097, an index equal to the count, a negative index, and
        // 30001 bytes.
        assertEquals(List.of(true, false, false, false, false, false, false), List.of(
                dataDecodes(4, 4095, 4096, 30000), dataDecodes(5, 0, 1, 0), dataDecodes(0, 0, 0, 0),
                dataDecodes(0, 0, 4097, 0), dataDecodes(0, 1, 1, 0), dataDecodes(0, -1, 1, 0),
                dataDecodes(0, 0, 1, 30001)));
        // A radius of 128 with 12000 ticks is accepted, while 129 or 12001 is refused.
        assertEquals(List.of(true, false, false), List.of(
                startDecodes(128, 12000), startDecodes(129, 12000), startDecodes(128, 12001)));
    }
}
