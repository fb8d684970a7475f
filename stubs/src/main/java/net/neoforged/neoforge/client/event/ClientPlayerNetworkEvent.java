// Stand-in for NeoForge's client connection events (net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent): only what the mod calls.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.bus.api.Event;

import org.jetbrains.annotations.Nullable;

/** Posted on NeoForge.EVENT_BUS when the local player joins or leaves a world. */
public abstract class ClientPlayerNetworkEvent extends Event {
    @Nullable
    private final LocalPlayer player;
    @Nullable
    private final MultiPlayerGameMode gameMode;

    protected ClientPlayerNetworkEvent(@Nullable LocalPlayer player, @Nullable MultiPlayerGameMode gameMode) {
        this.player = player;
        this.gameMode = gameMode;
    }

    @Nullable
    public LocalPlayer getPlayer() {
        return player;
    }

    @Nullable
    public MultiPlayerGameMode getMultiPlayerGameMode() {
        return gameMode;
    }

    /** The client is leaving its world; posted by {@code Minecraft.leaveWorld()} before the level is dropped. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
        public LoggingOut(@Nullable LocalPlayer player, @Nullable MultiPlayerGameMode gameMode) {
            super(player, gameMode);
        }
    }
}
