/*
 * Reports the current tick of a running playback, keyed by its id. The inline codec writes the
 * UUID and then the tick as a varint, and reads them back in that order, rejecting any tick
 * outside the span a playback may last.
 */
package dev.telvivio.echoesbeneath.network;

import dev.telvivio.echoesbeneath.EchoesBeneath;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record PlaybackTickPayload(UUID playbackId, int currentTick) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<PlaybackTickPayload> TYPE =
        new CustomPacketPayload.Type<>(EchoesBeneath.id("playback_tick"));

    public static final StreamCodec<RegistryFriendlyByteBuf, PlaybackTickPayload> STREAM_CODEC =
        StreamCodec.of(
            (buffer, payload) -> {
                buffer.writeUUID(payload.playbackId);
                buffer.writeVarInt(payload.currentTick);
            },
            buffer -> {
                UUID playbackId = buffer.readUUID();
                int currentTick = buffer.readVarInt();
                // Same bound as the start payload's duration: ticks 0 through 12000 pass, so a
                // tick equal to the full duration is still accepted, while -1 or 12001 throws.
                if (currentTick < 0 || currentTick > EchoPayloadLimits.MAX_DURATION_TICKS) {
                    throw new IllegalArgumentException(
                        "Playback tick " + currentTick + " is outside the accepted range"
                    );
                }
                return new PlaybackTickPayload(playbackId, currentTick);
            }
        );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
