// Stand-in for the game's block-entity blocks (net.minecraft.world.level.block.EntityBlock): only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** A block that holds a block entity; the chunk creates it when the block is placed. */
public interface EntityBlock {
    @Nullable
    BlockEntity newBlockEntity(BlockPos pos, BlockState state);

    /** The ticker the level runs each tick for this block's entity, or null for none. */
    @Nullable
    default <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
            BlockEntityType<T> type) {
        return null;
    }
}
