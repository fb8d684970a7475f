/*
 * Maps server lifecycle, tick, level, entity, player, command and guard hooks onto listeners on
 * the game-wide NeoForge bus. Each listener unwraps its event into the values the shared handler
 * type expects. Level, entity and player hooks pass events through only when the level or player
 * is server-side, so client-side firings never reach handlers. Each guard's allow result decides
 * the event: false cancels it, and true leaves it untouched.
 */
package dev.telvivio.echoesbeneath.platform.neoforge;

import com.mojang.brigadier.CommandDispatcher;

import dev.telvivio.echoesbeneath.platform.EchoServerHooks;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * {@link EchoServerHooks} on the NeoForge event bus; a guard that disallows an action cancels
 * the matching event.
 */
public final class NeoForgeServerHooks implements EchoServerHooks {
  private final IEventBus bus = NeoForge.EVENT_BUS;

  @Override
  public void onServerStarted(Consumer<MinecraftServer> handler) {
    bus.addListener(ServerStartedEvent.class, event -> handler.accept(event.getServer()));
  }

  @Override
  public void onServerStopping(Consumer<MinecraftServer> handler) {
    bus.addListener(ServerStoppingEvent.class, event -> handler.accept(event.getServer()));
  }

  @Override
  public void onServerStopped(Consumer<MinecraftServer> handler) {
    bus.addListener(ServerStoppedEvent.class, event -> handler.accept(event.getServer()));
  }

  @Override
  public void onServerTickEnd(Consumer<MinecraftServer> handler) {
    // Post runs the handler once after each server tick has finished.
    bus.addListener(ServerTickEvent.Post.class, event -> handler.accept(event.getServer()));
  }

  @Override
  public void onLevelLoad(BiConsumer<MinecraftServer, ServerLevel> handler) {
    bus.addListener(LevelEvent.Load.class, event -> {
      // LevelEvent fires for client levels as well, so this pattern keeps server levels only, and
      // the server is taken from the level itself.
      if (event.getLevel() instanceof ServerLevel level) {
        handler.accept(level.getServer(), level);
      }
    });
  }

  @Override
  public void onLevelUnload(BiConsumer<MinecraftServer, ServerLevel> handler) {
    bus.addListener(LevelEvent.Unload.class, event -> {
      if (event.getLevel() instanceof ServerLevel level) {
        handler.accept(level.getServer(), level);
      }
    });
  }

  @Override
  public void onEntityLoad(BiConsumer<Entity, ServerLevel> handler) {
    bus.addListener(EntityJoinLevelEvent.class, event -> {
      // Entities joining a client level are skipped, and the entity is passed along with the
      // server level it joined.
      if (event.getLevel() instanceof ServerLevel level) {
        handler.accept(event.getEntity(), level);
      }
    });
  }

  @Override
  public void onEntityChangedLevel(BiConsumer<Entity, ServerLevel> handler) {
    // This shares onEntityLoad's listener, so the handler receives every server-side
    // EntityJoinLevelEvent without any way to tell a first load from a change of level.
    onEntityLoad(handler);
  }

  @Override
  public void onPlayerDisconnect(Consumer<ServerPlayer> handler) {
    bus.addListener(PlayerEvent.PlayerLoggedOutEvent.class, event -> {
      // Only server-side players reach the handler.
      if (event.getEntity() instanceof ServerPlayer player) {
        handler.accept(player);
      }
    });
  }

  @Override
  public void onCommandRegistration(Consumer<CommandDispatcher<CommandSourceStack>> handler) {
    bus.addListener(RegisterCommandsEvent.class, event -> handler.accept(event.getDispatcher()));
  }

  @Override
  public void guardBlockBreak(BlockBreakGuard guard) {
    bus.addListener(BreakBlockEvent.class, event -> {
      // The event gives a LevelAccessor while the guard needs a Level. If the level is not a
      // Level, the guard is not consulted and the break goes ahead.
      if (event.getLevel() instanceof Level level && !guard.allow(level, event.getPlayer(), event.getPos())) {
        event.setCanceled(true);
      }
    });
  }

  @Override
  public void guardUseBlock(UseBlockGuard guard) {
    bus.addListener(PlayerInteractEvent.RightClickBlock.class, event -> {
      // The guard sees the player, level, hand and hit result, and false cancels the right-click
      // on the block.
      if (!guard.allow(event.getEntity(), event.getLevel(), event.getHand(), event.getHitVec())) {
        event.setCanceled(true);
      }
    });
  }

  @Override
  public void guardUseItem(UseItemGuard guard) {
    bus.addListener(PlayerInteractEvent.RightClickItem.class, event -> {
      // Same rule for using an item with no block target: false cancels the event.
      if (!guard.allow(event.getEntity(), event.getLevel(), event.getHand())) {
        event.setCanceled(true);
      }
    });
  }

  @Override
  public void guardAttack(AttackGuard guard) {
    bus.addListener(AttackEntityEvent.class, event -> {
      // getEntity is the attacking player and getTarget is the entity being hit. A false result
      // cancels the attack.
      if (!guard.allow(event.getEntity(), event.getTarget())) {
        event.setCanceled(true);
      }
    });
  }
}
