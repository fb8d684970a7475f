// Stand-in for the game's block reader (net.minecraft.world.level.BlockGetter): only what the mod calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** Reads block states and block entities by position. */
public interface BlockGetter {
    BlockState getBlockState(BlockPos pos);

    @Nullable
    BlockEntity getBlockEntity(BlockPos pos);
}
