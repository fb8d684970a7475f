// Stand-in for the game's level reader (net.minecraft.world.level.LevelReader): only what the mod calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

/** Read access to a world: blocks, block entities and its height range. */
public interface LevelReader extends BlockGetter {
    /** Lowest buildable y. */
    int getMinY();

    /** Highest buildable y. */
    int getMaxY();

    boolean hasChunkAt(BlockPos pos);

    boolean isClientSide();
}
