// Stand-in for the game's player list (net.minecraft.server.players.PlayerList): only what the mod calls.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.jetbrains.annotations.Nullable;

/** The players connected to a server. */
public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    /** Connects a player: listed, then added to its level. */
    public void placeNewPlayer(ServerPlayer player) {
        if (players.contains(player)) {
            return;
        }
        players.add(player);
        player.level().addFreshEntity(player);
    }

    /** Disconnects a player: PlayerLoggedOutEvent, then out of its level and the list. */
    public void remove(ServerPlayer player) {
        if (!players.contains(player)) {
            return;
        }
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.disconnect();
        player.level().removeEntityFromList(player);
        players.remove(player);
    }

    @Nullable
    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer player : players) {
            if (player.getUUID().equals(id)) {
                return player;
            }
        }
        return null;
    }

    @Nullable
    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer player : players) {
            if (player.getGameProfile().name().equals(name)) {
                return player;
            }
        }
        return null;
    }

    public List<ServerPlayer> getPlayers() {
        return Collections.unmodifiableList(players);
    }

    public int getPlayerCount() {
        return players.size();
    }
}
