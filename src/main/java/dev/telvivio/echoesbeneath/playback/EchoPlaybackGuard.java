/*
 * Vetoes player actions through four server hooks. Block breaking, block use and bucket use are
 * refused when their position lies inside an active playback region and the config flag is on.
 * Attacks are refused when the target is a mob held suppressed by any playback. Each lambda
 * answers whether to let the action through, so the block-position hooks return the negation of
 * isBlocked.
 */
package dev.telvivio.echoesbeneath.playback;

import dev.telvivio.echoesbeneath.config.EchoConfig;
import dev.telvivio.echoesbeneath.platform.EchoPlatforms;
import dev.telvivio.echoesbeneath.runtime.EchoServerState;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Blocks breaking blocks, using blocks and using buckets inside active playback
 * regions when the config asks for it, and blocks attacks on mobs suppressed by
 * a playback.
 */
public final class EchoPlaybackGuard {

    private EchoPlaybackGuard() {
    }

    public static void register() {
        EchoPlatforms.server().guardBlockBreak((level, player, position) -> !isBlocked(level, player, position));
        EchoPlatforms.server().guardUseBlock((player, level, hand, hitResult) -> !isBlocked(level, player, hitResult.getBlockPos()));
        EchoPlatforms.server().guardUseItem((player, level, hand) -> {
            ItemStack stack = player.getItemInHand(hand);
            // Only bucket items are checked, and only against the player's own block position
            // rather than the targeted one, so every other item passes and a bucket is refused
            // while its holder stands inside a region.
            return !(stack.getItem() instanceof BucketItem) || !isBlocked(level, player, player.blockPosition());
        });
        EchoPlatforms.server().guardAttack((player, target) -> {
            // With no server state the attack is allowed.
            EchoServerState state = EchoServerState.current();
            return state == null || !state.playbacks().protectsEntity(target);
        });
    }

    /**
     * Returns false at the first failed condition: client level, config flag off, a level that is
     * not a ServerLevel, no server state, or a position outside every region. Only when all of
     * these pass does it show the overlay and return true, so the message is sent on every refused
     * action.
     */
    private static boolean isBlocked(Level level, Player player, BlockPos position) {
        if (level.isClientSide() || !EchoConfig.values().disableBlockInteractionDuringPlayback()) {
            return false;
        }
        if (!(level instanceof ServerLevel serverLevel)) {
            return false;
        }
        EchoServerState state = EchoServerState.current();
        if (state == null || !state.playbacks().isInsideAnyRegion(serverLevel, position)) {
            return false;
        }
        // A Player that is not a ServerPlayer is still refused, only without the message.
        if (player instanceof ServerPlayer serverPlayer) {
            serverPlayer.sendOverlayMessage(Component.translatable("message.echoes_beneath.playback_blocked_interaction"));
        }
        return true;
    }
}
