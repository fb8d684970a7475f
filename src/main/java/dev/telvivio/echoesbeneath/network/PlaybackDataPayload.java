/*
 * Carries one chunk of playback data for a playback id, with the data part it belongs to and the
 * chunk's position within that part. The part travels as its enum ordinal and is turned back
 * through EchoPlaybackDataPart.fromIndex, so reordering the enum constants changes what the
 * numbers mean on the wire. Encode and decode must keep the same field order.
 */
package dev.telvivio.echoesbeneath.network;

import dev.telvivio.echoesbeneath.EchoesBeneath;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record PlaybackDataPayload(
        UUID playbackId,
        EchoPlaybackDataPart part,
        int chunkIndex,
        int chunkCount,
        byte[] chunk
) implements CustomPacketPayload {
    public static final Type<PlaybackDataPayload> TYPE = new Type<>(EchoesBeneath.id("playback_data"));
    public static final StreamCodec<RegistryFriendlyByteBuf, PlaybackDataPayload> STREAM_CODEC = StreamCodec.of(
            PlaybackDataPayload::encode,
            PlaybackDataPayload::decode
    );

    private static void encode(RegistryFriendlyByteBuf buffer, PlaybackDataPayload payload) {
        buffer.writeUUID(payload.playbackId);
        buffer.writeVarInt(payload.part.ordinal());
        buffer.writeVarInt(payload.chunkIndex);
        buffer.writeVarInt(payload.chunkCount);
        buffer.writeByteArray(payload.chunk);
    }

    private static PlaybackDataPayload decode(RegistryFriendlyByteBuf buffer) {
        UUID playbackId = buffer.readUUID();
        EchoPlaybackDataPart part = EchoPlaybackDataPart.fromIndex(buffer.readVarInt());
        int chunkIndex = buffer.readVarInt();
        int chunkCount = buffer.readVarInt();
        // Same bounds as chart chunks: for chunkCount 4, indices 0 to 3 pass, while a count of 0,
        // a count above 4096 or index 4 throws before the byte array is read.
        if (chunkCount <= 0 || chunkCount > EchoPayloadLimits.MAX_CHUNKS_PER_PART
                || chunkIndex < 0 || chunkIndex >= chunkCount) {
            throw new IllegalArgumentException(
                "Playback data chunk " + chunkIndex + "/" + chunkCount + " is invalid"
            );
        }
        // Caps the array at MAX_CHUNK_BYTES, 30000 bytes.
        byte[] chunk = buffer.readByteArray(EchoPayloadLimits.MAX_CHUNK_BYTES);
        return new PlaybackDataPayload(playbackId, part, chunkIndex, chunkCount, chunk);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
