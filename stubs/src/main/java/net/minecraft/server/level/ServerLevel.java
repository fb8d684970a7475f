// Stand-in for the game's server world (net.minecraft.server.level.ServerLevel): only what the mod calls.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

import org.jetbrains.annotations.Nullable;

/**
 * The server's world: a flat one (bedrock at y=-64, stone up to 59, dirt 60-62, grass block at
 * 63). Sounds, particles and level events are recorded in public lists for tests.
 */
public class ServerLevel extends Level {
    public static final int BEDROCK_Y = -64;
    public static final int STONE_TOP_Y = 59;
    public static final int DIRT_TOP_Y = 62;
    public static final int GRASS_Y = 63;

    /** A sound played through {@link #playSeededSound}. */
    public record PlayedSound(@Nullable Entity except, double x, double y, double z, Holder<SoundEvent> sound,
            SoundSource source, float volume, float pitch, long seed) {
    }

    /** A particle send; viewer is null for a broadcast. */
    public record SentParticle(@Nullable ServerPlayer viewer, ParticleOptions options, double x, double y, double z,
            int count, double xDist, double yDist, double zDist, double speed) {
    }

    /** A level event (2001 = block destroyed, data = block state id). */
    public record LevelEventRecord(@Nullable Entity except, int type, BlockPos pos, int data) {
    }

    /** A structure start placed into this level. */
    public record PlacedStructure(Holder<Structure> structure, BlockPos pos) {
    }

    private final MinecraftServer server;
    private final ServerChunkCache chunkSource = new ServerChunkCache();
    private final DimensionDataStorage dataStorage;
    private final List<PlacedStructure> structures = new ArrayList<>();

    public final List<PlayedSound> playedSounds = new ArrayList<>();
    public final List<SentParticle> sentParticles = new ArrayList<>();
    public final List<LevelEventRecord> levelEvents = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
        Path root = server.getWorldPath(LevelResource.ROOT);
        Path folder = dimension.equals(Level.OVERWORLD) ? root
                : root.resolve("dimensions").resolve(dimension.identifier().getNamespace())
                        .resolve(dimension.identifier().getPath());
        this.dataStorage = new DimensionDataStorage(folder.resolve(LevelResource.DATA.getId()));
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public RegistryAccess registryAccess() {
        return server.registryAccess();
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    /** Flat terrain: bedrock, stone, dirt, grass block. */
    @Override
    protected void generateChunk(LevelChunk chunk) {
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                chunk.setGenerated(x, BEDROCK_Y, z, Blocks.BEDROCK.defaultBlockState());
                for (int y = BEDROCK_Y + 1; y <= STONE_TOP_Y; y++) {
                    chunk.setGenerated(x, y, z, Blocks.STONE.defaultBlockState());
                }
                for (int y = STONE_TOP_Y + 1; y <= DIRT_TOP_Y; y++) {
                    chunk.setGenerated(x, y, z, Blocks.DIRT.defaultBlockState());
                }
                chunk.setGenerated(x, GRASS_Y, z, Blocks.GRASS_BLOCK.defaultBlockState());
            }
        }
    }

    // ---- ticking ----

    /** One tick: game time, every entity (removed ones dropped), then block entity tickers. */
    public void tick() {
        gameTime++;
        for (Entity entity : new ArrayList<>(entities)) {
            if (!entity.isRemoved()) {
                entity.tick();
            }
        }
        entities.removeIf(Entity::isRemoved);
        tickBlockEntities();
    }

    /** Saves dirty saved data. */
    public void save() {
        dataStorage.saveAll();
    }

    // ---- entities ----

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof ServerPlayer player && !player.isRemoved()) {
                players.add(player);
            }
        }
        return players;
    }

    /** Adds an entity after posting EntityJoinLevelEvent; false if cancelled or already present. */
    @Override
    public boolean addFreshEntity(Entity entity) {
        if (entities.contains(entity) || entity.isRemoved()) {
            return false;
        }
        EntityJoinLevelEvent event = new EntityJoinLevelEvent(entity, this);
        NeoForge.EVENT_BUS.post(event);
        if (event.isCanceled()) {
            return false;
        }
        if (entity.level() != this) {
            entity.setLevel(this);
        }
        entities.add(entity);
        return true;
    }

    /** Takes an entity out of this level's list without removing it (used when it changes level). */
    public void removeEntityFromList(Entity entity) {
        entities.remove(entity);
    }

    // ---- events, sounds, particles ----

    @Override
    public void levelEvent(@Nullable Entity except, int type, BlockPos pos, int data) {
        levelEvents.add(new LevelEventRecord(except, type, pos.immutable(), data));
    }

    @Override
    public void playSeededSound(@Nullable Entity except, double x, double y, double z, Holder<SoundEvent> sound,
            SoundSource source, float volume, float pitch, long seed) {
        playedSounds.add(new PlayedSound(except, x, y, z, sound, source, volume, pitch, seed));
    }

    /** Broadcasts particles to the level's players; returns how many players it went to. */
    public <T extends ParticleOptions> int sendParticles(T options, double x, double y, double z, int count,
            double xDist, double yDist, double zDist, double speed) {
        sentParticles.add(new SentParticle(null, options, x, y, z, count, xDist, yDist, zDist, speed));
        return players().size();
    }

    public <T extends ParticleOptions> int sendParticles(T options, boolean overrideLimiter, boolean alwaysShow,
            double x, double y, double z, int count, double xDist, double yDist, double zDist, double speed) {
        return sendParticles(options, x, y, z, count, xDist, yDist, zDist, speed);
    }

    /**
     * Sends particles to one player only. Not a broadcast, so it does not go through the
     * broadcast sendParticles; it is recorded with its viewer.
     */
    public <T extends ParticleOptions> boolean sendParticles(ServerPlayer viewer, T options, boolean overrideLimiter,
            boolean alwaysShow, double x, double y, double z, int count, double xDist, double yDist, double zDist,
            double speed) {
        if (viewer.level() != this) {
            return false;
        }
        sentParticles.add(new SentParticle(viewer, options, x, y, z, count, xDist, yDist, zDist, speed));
        return true;
    }

    // ---- structures ----

    /**
     * Places a start of a structure at a position, registering the structure kind under its key
     * in this world's structure registry first if it is not there yet. Returns its holder.
     */
    public Holder<Structure> placeStructure(ResourceKey<Structure> key, BlockPos pos) {
        Registry<Structure> registry = registryAccess().lookupOrThrow(Registries.STRUCTURE);
        Holder<Structure> holder = registry.get(key).map(reference -> (Holder<Structure>) reference)
                .orElseGet(() -> Registry.registerForHolder(registry, key.identifier(), new Structure()));
        structures.add(new PlacedStructure(holder, pos.immutable()));
        return holder;
    }

    /** Structure starts placed so far. */
    public List<PlacedStructure> placedStructures() {
        return Collections.unmodifiableList(structures);
    }
}
