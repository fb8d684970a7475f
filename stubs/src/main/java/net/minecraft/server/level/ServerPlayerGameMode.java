// Stand-in for the game's player interaction manager (net.minecraft.server.level.ServerPlayerGameMode): only what the mod calls.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;

/** How a player's clicks become actions: using items on blocks, in the air, and breaking blocks. */
public class ServerPlayerGameMode {
    private final ServerPlayer player;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    /**
     * Right-click on a block: posts RightClickBlock (a cancel stops it), then the block's use with the
     * item and, for the main hand, without it, and if neither acts the held stack's useOn. A sneaking
     * player holding anything skips the block.
     */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, hand, hit.getBlockPos(), hit);
        NeoForge.EVENT_BUS.post(event);
        if (event.isCanceled()) {
            return InteractionResult.FAIL;
        }
        boolean holding = !player.getMainHandItem().isEmpty() || !player.getOffhandItem().isEmpty();
        if (!(player.isShiftKeyDown() && holding)) {
            BlockState state = level.getBlockState(hit.getBlockPos());
            InteractionResult used = state.useItemOn(stack, level, player, hand, hit);
            if (!used.consumesAction() && hand == InteractionHand.MAIN_HAND) {
                used = state.useWithoutItem(level, player, hit);
            }
            if (used.consumesAction()) {
                return used;
            }
        }
        return stack.isEmpty() ? InteractionResult.PASS : stack.useOn(new UseOnContext(level, player, hand, stack, hit));
    }

    /** Right-click in the air: posts RightClickItem (a cancel stops it), then the stack's use. */
    public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        PlayerInteractEvent.RightClickItem event = new PlayerInteractEvent.RightClickItem(player, hand);
        NeoForge.EVENT_BUS.post(event);
        if (event.isCanceled()) {
            return InteractionResult.FAIL;
        }
        return stack.isEmpty() ? InteractionResult.PASS : stack.use(level, player, hand);
    }

    /** Breaks a block: posts BreakBlockEvent (a cancel stops it), then destroys it with drops. */
    public boolean destroyBlock(BlockPos pos) {
        ServerLevel level = this.player.level();
        BlockState state = level.getBlockState(pos);
        BreakBlockEvent event = new BreakBlockEvent(level, pos, state, this.player);
        NeoForge.EVENT_BUS.post(event);
        if (event.isCanceled()) {
            return false;
        }
        return level.destroyBlock(pos, true, this.player);
    }
}
