// Stand-in for the game's world (net.minecraft.world.level.Level): only what the mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.function.Predicate;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * A world made of 16x16 chunk columns spanning y -64..319. Every block change goes through
 * {@link LevelChunk#setBlockState}; every sound ends in {@link #playSeededSound}.
 */
public abstract class Level implements LevelReader {
    public static final ResourceKey<Level> OVERWORLD =
            ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER =
            ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END =
            ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_end"));

    public static final int MIN_Y = -64;
    public static final int HEIGHT = 384;

    /** Level event id for a destroyed block; data is the block state id. */
    public static final int BLOCK_DESTROYED_EVENT = 2001;

    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    private final Long2ObjectMap<LevelChunk> chunks = new Long2ObjectOpenHashMap<>();
    private final LongSet unloadedChunks = new LongOpenHashSet();
    /** Entities in the world, in the order they were added. */
    protected final List<Entity> entities = new ArrayList<>();
    protected final Random random = new Random();
    protected long gameTime;

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.clientSide = clientSide;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    @Override
    public boolean isClientSide() {
        return clientSide;
    }

    public long getGameTime() {
        return gameTime;
    }

    public abstract RegistryAccess registryAccess();

    @Nullable
    public abstract MinecraftServer getServer();

    // ---- height range ----

    @Override
    public int getMinY() {
        // The same -64 to 319 range holds for every dimension here, whereas in the game the nether
        // and end span 0 to 255.
        return MIN_Y;
    }

    @Override
    public int getMaxY() {
        return MIN_Y + HEIGHT - 1;
    }

    public int getHeight() {
        return HEIGHT;
    }

    public boolean isOutsideBuildHeight(BlockPos pos) {
        return isOutsideBuildHeight(pos.getY());
    }

    public boolean isOutsideBuildHeight(int y) {
        return y < getMinY() || y > getMaxY();
    }

    // ---- chunks ----

    /**
     * Chunks are made on first access, so every column counts as loaded, except one that
     * {@link #unloadChunk} unloaded and nothing has accessed since.
     */
    @Override
    public boolean hasChunkAt(BlockPos pos) {
        return !unloadedChunks.contains(chunkKey(pos.getX() >> 4, pos.getZ() >> 4));
    }

    /** Unloads a chunk column (as when no player is near): its blocks are made afresh on the next access. */
    public void unloadChunk(int chunkX, int chunkZ) {
        chunks.remove(chunkKey(chunkX, chunkZ));
        unloadedChunks.add(chunkKey(chunkX, chunkZ));
    }

    private static long chunkKey(int chunkX, int chunkZ) {
        return ((long) chunkX << 32) | (chunkZ & 0xFFFFFFFFL);
    }

    public LevelChunk getChunkAt(BlockPos pos) {
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    public LevelChunk getChunk(int chunkX, int chunkZ) {
        long key = chunkKey(chunkX, chunkZ);
        unloadedChunks.remove(key);
        LevelChunk chunk = chunks.get(key);
        if (chunk == null) {
            chunk = new LevelChunk(this, chunkX, chunkZ);
            generateChunk(chunk);
            chunks.put(key, chunk);
        }
        return chunk;
    }

    /** Chunks made so far. */
    public Collection<LevelChunk> loadedChunks() {
        return chunks.values();
    }

    /** Fills a fresh chunk; a plain level leaves it empty (air). */
    protected void generateChunk(LevelChunk chunk) {
    }

    // ---- blocks ----

    @Override
    public BlockState getBlockState(BlockPos pos) {
        if (isOutsideBuildHeight(pos)) {
            // Plain air here; the game returns void air for positions outside the build height.
            return Blocks.AIR.defaultBlockState();
        }
        return getChunkAt(pos).getBlockState(pos);
    }

    /** Sets a block; false when out of range or nothing changed. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos)) {
            return false;
        }
        BlockState previous = getChunkAt(pos).setBlockState(pos, state, flags);
        if (previous == null) {
            return false;
        }
        // Beyond handing the flags to the chunk, this method acts only on UPDATE_CLIENTS; the
        // game's setBlock also notifies neighbours when UPDATE_NEIGHBORS is set.
        if ((flags & Block.UPDATE_CLIENTS) != 0) {
            sendBlockUpdated(pos, previous, state, flags);
        }
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, Block.UPDATE_ALL);
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        // Always air with UPDATE_ALL, ignoring isMoving; the game puts the block's fluid in its
        // place, so a waterlogged block leaves water, and adds the moved-block flag when isMoving
        // is true.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        return destroyBlock(pos, dropBlock, null);
    }

    /**
     * Breaks a block: level event 2001 with the old state's id, drops (server side, when asked)
     * built from the block's getDrops with its block entity, then air.
     */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, @Nullable Entity breaker) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        // The game skips this event for fire blocks; here it fires for every non-air block.
        levelEvent(null, BLOCK_DESTROYED_EVENT, pos, Block.getId(state));
        if (dropBlock && this instanceof ServerLevel serverLevel) {
            BlockEntity blockEntity = getBlockEntity(pos);
            LootParams.Builder params = new LootParams.Builder(serverLevel)
                    .withParameter(LootContextParams.ORIGIN, Vec3.atCenterOf(pos))
                    .withParameter(LootContextParams.BLOCK_STATE, state)
                    .withOptionalParameter(LootContextParams.BLOCK_ENTITY, blockEntity)
                    .withOptionalParameter(LootContextParams.THIS_ENTITY, breaker);
            for (ItemStack drop : state.getDrops(params)) {
                Block.popResource(this, pos, drop);
            }
        }
        // Always air, so a waterlogged block leaves no water here, unlike the game, which leaves
        // the fluid's block.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        if (isOutsideBuildHeight(pos)) {
            return null;
        }
        return getChunkAt(pos).getBlockEntity(pos);
    }

    /** Tells clients of a block change; there are none in the stand-in, so it is only counted. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        blockUpdatesSent++;
    }

    /** How many block updates were sent to clients. */
    public int blockUpdatesSent;

    /** Top of the column: one above the highest non-air block (any heightmap type). */
    public int getHeight(Heightmap.Types type, int x, int z) {
        return getChunk(x >> 4, z >> 4).getHeight(type, x & 15, z & 15);
    }

    public BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.getX(), getHeight(type, pos.getX(), pos.getZ()), pos.getZ());
    }

    /** Runs the tickers of every block entity in made chunks. */
    protected void tickBlockEntities() {
        List<BlockEntity> all = new ArrayList<>();
        for (LevelChunk chunk : chunks.values()) {
            all.addAll(chunk.getBlockEntities().values());
        }
        for (BlockEntity blockEntity : all) {
            if (blockEntity.isRemoved()) {
                continue;
            }
            BlockPos pos = blockEntity.getBlockPos();
            BlockState state = getBlockState(pos);
            if (getBlockEntity(pos) != blockEntity || !(state.getBlock() instanceof EntityBlock entityBlock)) {
                continue;
            }
            tickOne(entityBlock, state, blockEntity);
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickOne(EntityBlock block, BlockState state, T blockEntity) {
        BlockEntityTicker<T> ticker = (BlockEntityTicker<T>) block.getTicker(this, state,
                (net.minecraft.world.level.block.entity.BlockEntityType<T>) blockEntity.getType());
        if (ticker != null) {
            ticker.tick(this, blockEntity.getBlockPos(), state, blockEntity);
        }
    }

    // ---- events, sounds ----

    public abstract void levelEvent(@Nullable Entity except, int type, BlockPos pos, int data);

    public void levelEvent(int type, BlockPos pos, int data) {
        levelEvent(null, type, pos, data);
    }

    /** Every sound ends here. */
    public abstract void playSeededSound(@Nullable Entity except, double x, double y, double z,
            Holder<SoundEvent> sound, SoundSource source, float volume, float pitch, long seed);

    public void playSound(@Nullable Entity except, BlockPos pos, SoundEvent sound, SoundSource source,
            float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public void playSound(@Nullable Entity except, double x, double y, double z, SoundEvent sound,
            SoundSource source, float volume, float pitch) {
        playSound(except, x, y, z, BuiltInRegistries.SOUND_EVENT.wrapAsHolder(sound), source, volume, pitch);
    }

    public void playSound(@Nullable Entity except, double x, double y, double z, Holder<SoundEvent> sound,
            SoundSource source, float volume, float pitch) {
        playSeededSound(except, x, y, z, sound, source, volume, pitch, random.nextLong());
    }

    public void playSound(@Nullable Entity except, BlockPos pos, Holder<SoundEvent> sound, SoundSource source,
            float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    // ---- entities ----

    public abstract List<? extends Player> players();

    /** Adds an entity to the world; false when refused. */
    public abstract boolean addFreshEntity(Entity entity);

    /** All entities, live view. */
    public List<Entity> getAllEntities() {
        return entities;
    }

    @Nullable
    public Entity getEntity(UUID id) {
        for (Entity entity : entities) {
            if (!entity.isRemoved() && entity.getUUID().equals(id)) {
                return entity;
            }
        }
        return null;
    }

    @Nullable
    public Player getPlayerByUUID(UUID id) {
        for (Player player : players()) {
            if (player.getUUID().equals(id)) {
                return player;
            }
        }
        return null;
    }

    /** Entities (other than except) whose box intersects area and that pass the predicate. */
    public List<Entity> getEntities(@Nullable Entity except, AABB area, Predicate<? super Entity> predicate) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity != except && !entity.isRemoved() && entity.getBoundingBox().intersects(area)
                    && predicate.test(entity)) {
                found.add(entity);
            }
        }
        return found;
    }

    public List<Entity> getEntities(@Nullable Entity except, AABB area) {
        // Accepts every entity; the game's two-argument form leaves out spectators.
        return getEntities(except, area, entity -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && !entity.isRemoved() && entity.getBoundingBox().intersects(area)) {
                T typed = type.cast(entity);
                if (predicate.test(typed)) {
                    found.add(typed);
                }
            }
        }
        return found;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) {
        // Accepts every entity of the class; the game's two-argument form leaves out spectators.
        return getEntitiesOfClass(type, area, entity -> true);
    }
}
