/*
 * Announces a playback to the client: its id, the dimension, a center position, horizontal and
 * vertical radii, a duration in ticks, a memory slot and a vision level. Encode writes the fields
 * in a fixed order and decode reads them back in that same order. Decode checks each numeric field
 * against its bound through requireInRange, so an out-of-range value fails decoding instead of
 * reaching the receiver.
 */
package dev.telvivio.echoesbeneath.network;

import dev.telvivio.echoesbeneath.EchoesBeneath;
import dev.telvivio.echoesbeneath.item.EchoLensUpgrades;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public record PlaybackStartPayload(
    UUID playbackId,
    ResourceKey<Level> dimension,
    BlockPos center,
    int radius,
    int verticalRadius,
    int durationTicks,
    int memorySlot,
    int vision
) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<PlaybackStartPayload> TYPE =
        new CustomPacketPayload.Type<>(EchoesBeneath.id("playback_start"));

    public static final StreamCodec<RegistryFriendlyByteBuf, PlaybackStartPayload> STREAM_CODEC =
        StreamCodec.of(PlaybackStartPayload::encode, PlaybackStartPayload::decode);

    private static void encode(RegistryFriendlyByteBuf buffer, PlaybackStartPayload payload) {
        buffer.writeUUID(payload.playbackId);
        // The dimension travels as its identifier only; decode rebuilds the key in the DIMENSION
        // registry.
        buffer.writeIdentifier(payload.dimension.identifier());
        buffer.writeBlockPos(payload.center);
        buffer.writeVarInt(payload.radius);
        buffer.writeVarInt(payload.verticalRadius);
        buffer.writeVarInt(payload.durationTicks);
        buffer.writeVarInt(payload.memorySlot);
        buffer.writeVarInt(payload.vision);
    }

    private static PlaybackStartPayload decode(RegistryFriendlyByteBuf buffer) {
        UUID playbackId = buffer.readUUID();
        Identifier dimensionId = buffer.readIdentifier();
        BlockPos center = buffer.readBlockPos();
        // Radius 128 passes and 129 throws; the vertical radius shares the same MAX_RADIUS bound.
        int radius = requireInRange(buffer.readVarInt(), EchoPayloadLimits.MAX_RADIUS);
        int verticalRadius = requireInRange(buffer.readVarInt(), EchoPayloadLimits.MAX_RADIUS);
        // Duration is capped at MAX_DURATION_TICKS, 12000 ticks, which PlaybackTickPayload also
        // uses for its tick bound.
        int durationTicks = requireInRange(buffer.readVarInt(), EchoPayloadLimits.MAX_DURATION_TICKS);
        // With Integer.MAX_VALUE as the maximum, only negative slots are rejected; a varint can
        // still decode to a negative int.
        int memorySlot = requireInRange(buffer.readVarInt(), Integer.MAX_VALUE);
        int vision = requireInRange(buffer.readVarInt(), EchoLensUpgrades.MAX_VISION);
        return new PlaybackStartPayload(
            playbackId,
            ResourceKey.create(Registries.DIMENSION, dimensionId),
            center,
            radius,
            verticalRadius,
            durationTicks,
            memorySlot,
            vision
        );
    }

    /**
     * Values are never adjusted: anything below 0 or above maximum throws.
     */
    private static int requireInRange(int value, int maximum) {
        // Both ends are inclusive, so 0 and the maximum itself are accepted.
        if (value < 0 || value > maximum) {
            throw new IllegalArgumentException(
                "Playback field " + value + " is outside the accepted range"
            );
        }
        return value;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
