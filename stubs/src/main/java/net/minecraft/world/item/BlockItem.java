// Stand-in for the game's block-placing item (net.minecraft.world.item.BlockItem): only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** Places its block against the clicked face (or into a replaceable clicked block). */
public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        Item.BY_BLOCK.put(block, this);
    }

    public Block getBlock() {
        return this.block;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos clicked = context.getClickedPos();
        BlockPos target = level.getBlockState(clicked).canBeReplaced() ? clicked : clicked.relative(context.getClickedFace());
        if (!level.getBlockState(target).canBeReplaced()) {
            return InteractionResult.FAIL;
        }
        BlockState state = this.block.defaultBlockState();
        if (!level.setBlock(target, state, 11)) {
            return InteractionResult.FAIL;
        }
        ItemStack stack = context.getItemInHand();
        Player player = context.getPlayer();
        // The block sees the stack before it shrinks, so it can read the stack's components.
        this.block.setPlacedBy(level, target, state, player, stack);
        if (player == null || !player.getAbilities().instabuild) {
            stack.shrink(1);
        }
        return InteractionResult.SUCCESS;
    }
}
