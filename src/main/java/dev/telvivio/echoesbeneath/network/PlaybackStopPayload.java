/*
 * Tells the client to stop the playback with the given id. The codec writes and reads nothing but
 * that UUID, so both lambdas must change together if fields are added. Unlike the other playback
 * payloads, it has no numeric field and so no range check.
 */
package dev.telvivio.echoesbeneath.network;

import dev.telvivio.echoesbeneath.EchoesBeneath;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record PlaybackStopPayload(UUID playbackId) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<PlaybackStopPayload> TYPE =
        new CustomPacketPayload.Type<>(EchoesBeneath.id("playback_stop"));

    public static final StreamCodec<RegistryFriendlyByteBuf, PlaybackStopPayload> STREAM_CODEC =
        StreamCodec.of(
            (buffer, payload) -> buffer.writeUUID(payload.playbackId),
            buffer -> new PlaybackStopPayload(buffer.readUUID())
        );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
