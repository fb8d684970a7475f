// Stand-in for the game's block state (net.minecraft.world.level.block.state.BlockState): only what the mod calls.
package net.minecraft.world.level.block.state;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;

/**
 * A block's state. Blocks have no state properties in the stand-in, so each block has exactly one
 * shared state and identity comparison is state equality.
 */
public final class BlockState {
    private final Block block;
    final int id;

    /** Made by Block's constructor only; the id is the state's index in the global state list. */
    public BlockState(Block block, int id) {
        this.block = block;
        this.id = id;
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean isAir() {
        return block.properties().isAir;
    }

    public SoundType getSoundType() {
        return block.getSoundType(this);
    }

    public boolean canBeReplaced() {
        return block.canBeReplaced(this);
    }

    public int getLightEmission() {
        return block.properties().lightEmission.applyAsInt(this);
    }

    public PushReaction getPistonPushReaction() {
        return block.properties().pushReaction;
    }

    public RenderShape getRenderShape() {
        return block.getRenderShape(this);
    }

    public FluidState getFluidState() {
        return block.getFluidState(this);
    }

    public boolean canOcclude() {
        return block.properties().canOcclude;
    }

    /** A full opaque cube: not air and occluding (noOcclusion/noCollision blocks are not). */
    public boolean isSolidRender() {
        return !isAir() && block.properties().canOcclude;
    }

    public boolean blocksMotion() {
        return block.properties().hasCollision && !isAir();
    }

    public float getDestroySpeed() {
        return block.properties().destroyTime;
    }

    public boolean hasBlockEntity() {
        return block instanceof EntityBlock;
    }

    public InteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand,
            BlockHitResult hit) {
        return block.useItemOn(stack, this, level, hit.getBlockPos(), player, hand, hit);
    }

    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
        return block.useWithoutItem(this, level, hit.getBlockPos(), player, hit);
    }

    public List<ItemStack> getDrops(LootParams.Builder params) {
        return block.getDrops(this, params);
    }

    public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, boolean includeData) {
        return block.getCloneItemStack(level, pos, this, includeData);
    }

    @Override
    public String toString() {
        return "BlockState{" + block + "}";
    }
}
