// Stand-in for the game's block entity ticker (net.minecraft.world.level.block.entity.BlockEntityTicker): only what the mod calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** Runs once per level tick for a block entity. */
@FunctionalInterface
public interface BlockEntityTicker<T extends BlockEntity> {
    void tick(Level level, BlockPos pos, BlockState state, T blockEntity);
}
