/*
 * Lets gameplay code subscribe to server lifecycle, level, entity, player and command events, and
 * attach guards on block breaking, block use, item use and attacks. The wiring is left to the
 * loader platform. The on methods take callbacks, and the guard methods take single-method
 * predicates that each answer through a boolean allow.
 */
package dev.telvivio.echoesbeneath.platform;

import com.mojang.brigadier.CommandDispatcher;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Server-side events and guard policies used by gameplay code.
 */
public interface EchoServerHooks {
    void onServerStarted(Consumer<MinecraftServer> callback);
    void onServerStopping(Consumer<MinecraftServer> callback);
    void onServerStopped(Consumer<MinecraftServer> callback);
    void onServerTickEnd(Consumer<MinecraftServer> callback);
    void onLevelLoad(BiConsumer<MinecraftServer, ServerLevel> callback);
    void onLevelUnload(BiConsumer<MinecraftServer, ServerLevel> callback);
    void onEntityLoad(BiConsumer<Entity, ServerLevel> callback);
    void onEntityChangedLevel(BiConsumer<Entity, ServerLevel> callback);
    void onPlayerDisconnect(Consumer<ServerPlayer> callback);
    void onCommandRegistration(Consumer<CommandDispatcher<CommandSourceStack>> callback);

    /**
     * What a false answer does is decided by the platform implementation that receives the guard.
     */
    void guardBlockBreak(BlockBreakGuard guard);
    void guardUseBlock(UseBlockGuard guard);
    void guardUseItem(UseItemGuard guard);
    void guardAttack(AttackGuard guard);

    @FunctionalInterface
    interface BlockBreakGuard {
        /**
         * Level comes before player here, the reverse of the use-block and use-item guards, so
         * argument order matters when writing a lambda.
         */
        boolean allow(Level level, Player player, BlockPos position);
    }

    @FunctionalInterface
    interface UseBlockGuard {
        /**
         * Besides player, level and hand, a use-block guard sees the BlockHitResult, so it can
         * check the clicked position and face.
         */
        boolean allow(Player player, Level level, InteractionHand hand, BlockHitResult hit);
    }

    @FunctionalInterface
    interface UseItemGuard {
        boolean allow(Player player, Level level, InteractionHand hand);
    }

    @FunctionalInterface
    interface AttackGuard {
        /**
         * An attack guard gets only the attacker and the target entity, with no level or hand.
         */
        boolean allow(Player player, Entity target);
    }
}
