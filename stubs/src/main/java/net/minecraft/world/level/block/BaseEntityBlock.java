// Stand-in for the game's base block-entity block (net.minecraft.world.level.block.BaseEntityBlock): only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;

import org.jetbrains.annotations.Nullable;

/** A block with a block entity. */
public abstract class BaseEntityBlock extends Block implements EntityBlock {
    protected BaseEntityBlock(Properties properties) {
        super(properties);
    }

    /** The ticker when the asked type is the expected one, else null. */
    @SuppressWarnings("unchecked")
    @Nullable
    protected static <E extends BlockEntity, A extends BlockEntity> BlockEntityTicker<A> createTickerHelper(
            BlockEntityType<A> actual, BlockEntityType<E> expected, BlockEntityTicker<? super E> ticker) {
        return expected == actual ? (BlockEntityTicker<A>) ticker : null;
    }
}
