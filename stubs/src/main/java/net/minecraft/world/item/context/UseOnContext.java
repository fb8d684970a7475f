// Stand-in for the game's item-on-block context (net.minecraft.world.item.context.UseOnContext): only what the mod calls.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** Who used which hand's stack on which block face. */
public class UseOnContext {
    private final Level level;
    private final Player player;
    private final InteractionHand hand;
    private final ItemStack stack;
    private final BlockHitResult hit;

    public UseOnContext(Player player, InteractionHand hand, BlockHitResult hit) {
        this(player.level(), player, hand, player.getItemInHand(hand), hit);
    }

    public UseOnContext(Level level, Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) {
        this.level = level;
        this.player = player;
        this.hand = hand;
        this.stack = stack;
        this.hit = hit;
    }

    public Level getLevel() {
        return this.level;
    }

    public Player getPlayer() {
        return this.player;
    }

    public InteractionHand getHand() {
        return this.hand;
    }

    public ItemStack getItemInHand() {
        return this.stack;
    }

    public BlockPos getClickedPos() {
        return this.hit.getBlockPos();
    }

    public Direction getClickedFace() {
        return this.hit.getDirection();
    }

    public Vec3 getClickLocation() {
        return this.hit.getLocation();
    }

    public boolean isSecondaryUseActive() {
        return this.player != null && this.player.isShiftKeyDown();
    }
}
