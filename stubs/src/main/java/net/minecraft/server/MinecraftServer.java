// Stand-in for the game's server (net.minecraft.server.MinecraftServer): only what the mod calls.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.jetbrains.annotations.Nullable;

/**
 * A server over one world folder with a single (overworld) level. Ticks only when asked
 * ({@link #tickServer()}); saved data is written every {@value #AUTOSAVE_TICKS} ticks and on
 * {@link #saveEverything()} / {@link #stopServer()}.
 */
public class MinecraftServer {
    public static final int AUTOSAVE_TICKS = 6000;

    private final Path worldDirectory;
    private final RegistryAccess registryAccess;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    private final Commands commands;
    private int tickCount;
    private boolean running = true;

    public MinecraftServer(Path worldDirectory) {
        this.worldDirectory = worldDirectory;
        this.registryAccess = RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);
        this.playerList = new PlayerList(this);
        this.commands = new Commands();
        this.levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD));
    }

    public Path getWorldPath(LevelResource resource) {
        return worldDirectory.resolve(resource.getId()).normalize();
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    @Nullable
    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return Collections.unmodifiableCollection(levels.values());
    }

    public Set<ResourceKey<Level>> levelKeys() {
        return Collections.unmodifiableSet(levels.keySet());
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Commands getCommands() {
        return commands;
    }

    public int getTickCount() {
        return tickCount;
    }

    public boolean isRunning() {
        return running;
    }

    /** One server tick: ServerTickEvent.Pre, every level, the tick counter, ServerTickEvent.Post. */
    public void tickServer() {
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        for (ServerLevel level : new ArrayList<>(levels.values())) {
            level.tick();
        }
        tickCount++;
        if (tickCount % AUTOSAVE_TICKS == 0) {
            saveEverything();
        }
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    /** Writes every level's dirty saved data. */
    public void saveEverything() {
        for (ServerLevel level : levels.values()) {
            level.save();
        }
    }

    /** Stops: saves everything and marks the server not running (players stay listed). */
    public void stopServer() {
        saveEverything();
        running = false;
    }
}
