/*
 * Carries one chunk of a chart's shape bytes from server to client, tagged with a long target plus
 * the chunk's index and the total chunk count. STREAM_CODEC pairs encode and decode, which must
 * keep the same field order: target, index, count, then the byte array. Decode rejects an
 * impossible index or count before it reads the array.
 */
package dev.telvivio.echoesbeneath.network;

import dev.telvivio.echoesbeneath.EchoesBeneath;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record ChartShapePayload(
        long target,
        int chunkIndex,
        int chunkCount,
        byte[] chunk
) implements CustomPacketPayload {
    /**
     * Long.MIN_VALUE as a named target; the codec writes and reads it like any other long.
     */
    public static final long PREVIEW_TARGET = Long.MIN_VALUE;

    public static final Type<ChartShapePayload> TYPE = new Type<>(EchoesBeneath.id("chart_shape"));
    public static final StreamCodec<RegistryFriendlyByteBuf, ChartShapePayload> STREAM_CODEC = StreamCodec.of(
            ChartShapePayload::encode,
            ChartShapePayload::decode
    );

    private static void encode(RegistryFriendlyByteBuf buffer, ChartShapePayload payload) {
        buffer.writeLong(payload.target);
        buffer.writeVarInt(payload.chunkIndex);
        buffer.writeVarInt(payload.chunkCount);
        buffer.writeByteArray(payload.chunk);
    }

    private static ChartShapePayload decode(RegistryFriendlyByteBuf buffer) {
        long target = buffer.readLong();
        int chunkIndex = buffer.readVarInt();
        int chunkCount = buffer.readVarInt();
        // With chunkCount 3, indices 0 to 2 pass and 3 throws; a count of 0 or one above
        // MAX_CHUNKS_PER_PART also throws.
        if (chunkCount <= 0 || chunkCount > EchoPayloadLimits.MAX_CHUNKS_PER_PART
                || chunkIndex < 0 || chunkIndex >= chunkCount) {
            throw new IllegalArgumentException(
                "Chart chunk " + chunkIndex + "/" + chunkCount + " is invalid"
            );
        }
        // Reads at most MAX_CHUNK_BYTES bytes; a longer declared length fails the read.
        byte[] chunk = buffer.readByteArray(EchoPayloadLimits.MAX_CHUNK_BYTES);
        return new ChartShapePayload(target, chunkIndex, chunkCount, chunk);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
