// Stand-in for the game's player list (net.minecraft.server.players.PlayerList): only what the mod calls.
package net.minecraft.server.players;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.jetbrains.annotations.Nullable;

/**
 * The players connected to a server. A player's inventory is saved when it leaves, as
 * {@code playerdata/<uuid>.dat} in the world folder (an Inventory list of stacks with their Slot),
 * and given back when it joins that world again.
 */
public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    /** Connects a player: its saved inventory given back, listed, then added to its level. */
    public void placeNewPlayer(ServerPlayer player) {
        if (players.contains(player)) {
            return;
        }
        load(player);
        players.add(player);
        // No PlayerLoggedInEvent is posted when a player joins in this stub, unlike NeoForge's
        // player list, which posts one once the player has been placed.
        player.level().addFreshEntity(player);
    }

    /** Disconnects a player: PlayerLoggedOutEvent, its inventory saved, then out of its level and the list. */
    public void remove(ServerPlayer player) {
        if (!players.contains(player)) {
            return;
        }
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        save(player);
        player.disconnect();
        player.level().removeEntityFromList(player);
        players.remove(player);
    }

    private Path playerFile(ServerPlayer player) {
        return server.getWorldPath(LevelResource.PLAYER_DATA_DIR).resolve(player.getUUID() + ".dat");
    }

    /**
     * Only inventory slots are written here, while the game's own player file also holds the rest
     * of the player's data, such as position and health.
     */
    private void save(ServerPlayer player) {
        Inventory inventory = player.getInventory();
        ListTag stacks = new ListTag();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (!stack.isEmpty() && ItemStack.CODEC.encodeStart(NbtOps.INSTANCE, stack).result().orElse(null) instanceof CompoundTag saved) {
                saved.putInt("Slot", slot);
                stacks.add(saved);
            }
        }
        CompoundTag root = new CompoundTag();
        root.put("Inventory", stacks);
        Path file = playerFile(player);
        try {
            Files.createDirectories(file.getParent());
            NbtIo.writeCompressed(root, file);
        } catch (IOException failure) {
            throw new UncheckedIOException("Could not save player " + file, failure);
        }
    }

    private void load(ServerPlayer player) {
        Path file = playerFile(player);
        if (!Files.isRegularFile(file)) {
            return;
        }
        try {
            for (Tag tag : NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap()).getListOrEmpty("Inventory")) {
                int slot = ((CompoundTag) tag).getIntOr("Slot", -1);
                ItemStack.CODEC.parse(NbtOps.INSTANCE, tag).result()
                        .ifPresent(stack -> player.getInventory().setItem(slot, stack));
            }
        } catch (IOException failure) {
            throw new UncheckedIOException("Could not read player " + file, failure);
        }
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

    /**
     * A read-only view in this stub, unlike the game, which returns its own list.
     */
    public List<ServerPlayer> getPlayers() {
        return Collections.unmodifiableList(players);
    }

    public int getPlayerCount() {
        return players.size();
    }
}
