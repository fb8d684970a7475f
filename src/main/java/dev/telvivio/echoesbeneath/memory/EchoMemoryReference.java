/*
 * Carries the identity and cylindrical region of one sealed memory, the part sent to clients and
 * used for overlap checks. Two serializers exist: CODEC for named-field data and STREAM_CODEC for
 * the network buffer, whose encode and decode must handle the same fields in the same order.
 * covers decides whether a block lies inside the region, and distanceSquaredTo supplies the
 * distance the locator compares when regions tie.
 */
package dev.telvivio.echoesbeneath.memory;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * The client facing subset of a memory record: its identity, slot, and region.
 */
public record EchoMemoryReference(
    UUID memoryId,
    int slot,
    ResourceKey<Level> dimension,
    BlockPos center,
    int radius,
    int verticalRadius,
    int durationTicks,
    long createdAtEpochMillis
) {

    private static final Codec<ResourceKey<Level>> DIMENSION_CODEC = ResourceKey.codec(Registries.DIMENSION);

    /**
     * The slot field accepts only 0 to 2, the indexes allowed by MAX_MEMORY_SLOTS; radius,
     * duration and time take any int or long.
     */
    public static final Codec<EchoMemoryReference> CODEC = RecordCodecBuilder.create(instance -> instance.group(
        UUIDUtil.CODEC.fieldOf("memory_id").forGetter(EchoMemoryReference::memoryId),
        Codec.intRange(0, 2).fieldOf("slot").forGetter(EchoMemoryReference::slot),
        DIMENSION_CODEC.fieldOf("dimension").forGetter(EchoMemoryReference::dimension),
        BlockPos.CODEC.fieldOf("center").forGetter(EchoMemoryReference::center),
        Codec.INT.fieldOf("radius").forGetter(EchoMemoryReference::radius),
        Codec.INT.fieldOf("vertical_radius").forGetter(EchoMemoryReference::verticalRadius),
        Codec.INT.fieldOf("duration_ticks").forGetter(EchoMemoryReference::durationTicks),
        Codec.LONG.fieldOf("created_at").forGetter(EchoMemoryReference::createdAtEpochMillis)
    ).apply(instance, EchoMemoryReference::new));

    public static final StreamCodec<RegistryFriendlyByteBuf, EchoMemoryReference> STREAM_CODEC =
        StreamCodec.of(EchoMemoryReference::encode, EchoMemoryReference::decode);

    /**
     * Field order here is the wire layout; decode reads in this exact sequence, so any change must
     * be made to both methods together.
     */
    private static void encode(RegistryFriendlyByteBuf buffer, EchoMemoryReference reference) {
        buffer.writeUUID(reference.memoryId);
        buffer.writeVarInt(reference.slot);
        buffer.writeIdentifier(reference.dimension.identifier());
        buffer.writeBlockPos(reference.center);
        buffer.writeVarInt(reference.radius);
        buffer.writeVarInt(reference.verticalRadius);
        buffer.writeVarInt(reference.durationTicks);
        buffer.writeLong(reference.createdAtEpochMillis);
    }

    private static EchoMemoryReference decode(RegistryFriendlyByteBuf buffer) {
        return new EchoMemoryReference(
            buffer.readUUID(),
            buffer.readVarInt(),
            ResourceKey.create(Registries.DIMENSION, buffer.readIdentifier()),
            buffer.readBlockPos(),
            buffer.readVarInt(),
            buffer.readVarInt(),
            buffer.readVarInt(),
            buffer.readLong()
        );
    }

    /** 1-based identity number shown to the player (slot 0 prints as 1). */
    public int displayIndex() {
        return slot + 1;
    }

    /** Cylindrical influence bounds around the center. */
    public boolean covers(ResourceKey<Level> candidateDimension, BlockPos position) {
        // Memories never match across dimensions, whatever the coordinates.
        if (!dimension.equals(candidateDimension)) {
            return false;
        }
        // The horizontal test is a circle and the vertical test a band, together a cylinder; the
        // radius is squared in double so large values do not overflow int. Example: center
        // (0,64,0), radius 3, vertical radius 2: position (2,66,2) gives 8 ≤ 9 and a height gap of
        // 2, so it is covered; (3,64,1) gives 10 > 9 and is not.
        return horizontalDistanceSquared(position) <= (double) radius * radius
            && Math.abs(position.getY() - center.getY()) <= verticalRadius;
    }

    public double horizontalDistanceSquared(BlockPos position) {
        double dx = position.getX() - center.getX();
        double dz = position.getZ() - center.getZ();
        return dx * dx + dz * dz;
    }

    /**
     * Squared distances order the same way as true distances, so no square root is needed for
     * comparison.
     */
    public double distanceSquaredTo(BlockPos position) {
        double dx = position.getX() - center.getX();
        double dy = position.getY() - center.getY();
        double dz = position.getZ() - center.getZ();
        return dx * dx + dy * dy + dz * dz;
    }
}
