// Stand-in for the game's block entity data packet (net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket): only what the mod calls.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

/** Carries a block entity's update tag (its getUpdateTag) with its position and type. */
public final class ClientboundBlockEntityDataPacket implements Packet<ClientGamePacketListener> {
    private final BlockPos pos;
    private final BlockEntityType<?> type;
    private final CompoundTag tag;

    private ClientboundBlockEntityDataPacket(BlockPos pos, BlockEntityType<?> type, CompoundTag tag) {
        this.pos = pos;
        this.type = type;
        this.tag = tag;
    }

    /** Builds the packet from {@code blockEntity.getUpdateTag(level registries)}. */
    public static ClientboundBlockEntityDataPacket create(BlockEntity blockEntity) {
        Level level = blockEntity.getLevel();
        RegistryAccess registries = level != null
                ? level.registryAccess()
                : RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);
        return new ClientboundBlockEntityDataPacket(blockEntity.getBlockPos(), blockEntity.getType(),
                blockEntity.getUpdateTag(registries));
    }

    public BlockPos getPos() {
        return this.pos;
    }

    public BlockEntityType<?> getType() {
        return this.type;
    }

    public CompoundTag getTag() {
        return this.tag;
    }
}
