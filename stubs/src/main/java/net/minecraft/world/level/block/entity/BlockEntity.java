// Stand-in for the game's block entity (net.minecraft.world.level.block.entity.BlockEntity): only what the mod calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

/** Extra data held by a placed block; saved through ValueOutput and loaded through ValueInput. */
public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    protected final BlockPos worldPosition;
    @Nullable
    protected Level level;
    private BlockState blockState;
    protected boolean remove;
    private int changeCount;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.worldPosition = pos.immutable();
        this.blockState = state;
    }

    public BlockEntityType<?> getType() {
        return type;
    }

    public BlockPos getBlockPos() {
        return worldPosition;
    }

    public BlockState getBlockState() {
        return blockState;
    }

    public void setBlockState(BlockState state) {
        this.blockState = state;
    }

    @Nullable
    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public boolean hasLevel() {
        return level != null;
    }

    /** Marks the data changed (counted, so tests can see it). */
    public void setChanged() {
        changeCount++;
    }

    /** How many times setChanged was called. */
    public int changeCount() {
        return changeCount;
    }

    public boolean isRemoved() {
        return remove;
    }

    public void setRemoved() {
        this.remove = true;
    }

    public void clearRemoved() {
        this.remove = false;
    }

    protected void loadAdditional(ValueInput input) {
    }

    protected void saveAdditional(ValueOutput output) {
    }

    /** Loads the custom fields from a tag. */
    public final void loadCustomOnly(CompoundTag tag, HolderLookup.Provider registries) {
        loadAdditional(TagValueInput.create(tag, registries));
    }

    /** Loads the custom fields from an input. */
    public final void loadWithComponents(ValueInput input) {
        loadAdditional(input);
    }

    /** The custom fields only, as a tag. */
    public final CompoundTag saveCustomOnly(HolderLookup.Provider registries) {
        TagValueOutput output = TagValueOutput.createWithContext(registries);
        saveAdditional(output);
        return output.buildResult();
    }

    /** The custom fields plus the position. */
    public final CompoundTag saveWithoutMetadata(HolderLookup.Provider registries) {
        CompoundTag tag = saveCustomOnly(registries);
        tag.putInt("x", worldPosition.getX());
        tag.putInt("y", worldPosition.getY());
        tag.putInt("z", worldPosition.getZ());
        return tag;
    }

    /** What clients get when the chunk is sent; nothing by default. */
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return new CompoundTag();
    }

    /** The packet sent on a block update; none by default. */
    @Nullable
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return null;
    }
}
