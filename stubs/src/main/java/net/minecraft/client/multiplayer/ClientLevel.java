// Stand-in for the game's client world (net.minecraft.client.multiplayer.ClientLevel): only what the mod calls.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;

import org.jetbrains.annotations.Nullable;

/**
 * The client's world. In the stand-in it is a VIEW of the integrated server's level: chunks, block
 * states, block entities, game time and registries are read through to it, and the view cannot
 * change blocks. Sounds go to the client's sound manager and particles to its particle engine.
 * {@link #animateTick(int, int, int)} is the per-tick ambience around the viewer, called from
 * {@code Minecraft.tick()}.
 */
public class ClientLevel extends Level {
    /** Blocks around the viewer that ambience samples, like the game's two rings. */
    private static final int NEAR_RADIUS = 16;
    private static final int FAR_RADIUS = 32;
    /** Random positions sampled per ring each tick. */
    private static final int SAMPLES_PER_RING = 667;
    /** One sampled air position in this many gets the ambient particle. */
    private static final int AMBIENT_PARTICLE_CHANCE = 500;
    /** Sound travel speed for {@code playLocalSound(..., true)}: blocks per tick. */
    private static final double SOUND_BLOCKS_PER_TICK = 40.0D / 20.0D;

    /** A level event the client was told of. */
    public record LevelEventRecord(@Nullable Entity except, int type, BlockPos pos, int data) {
    }

    /** Level events seen on the client, in order. */
    public final List<LevelEventRecord> levelEvents = new ArrayList<>();
    /** How many times {@link #animateTick} ran its ambience. */
    public int ambienceTicks;
    /**
     * The particle the ambience scatters in air around the viewer (biome ambience in the game);
     * null for none. Settable by tests.
     */
    @Nullable
    public ParticleOptions ambientParticle;

    private final Minecraft minecraft;
    private final ServerLevel serverLevel;
    private final RandomSource random = RandomSource.create();
    private int tickCount;

    public ClientLevel(Minecraft minecraft, ServerLevel serverLevel) {
        super(serverLevel.dimension(), true);
        this.minecraft = minecraft;
        this.serverLevel = serverLevel;
    }

    /** The integrated server's level this one views. */
    public ServerLevel serverLevel() {
        return serverLevel;
    }

    public RandomSource getRandom() {
        return random;
    }

    public DimensionType dimensionType() {
        return DimensionType.of(dimension());
    }

    // ---- read-through to the server level ----

    @Override
    public LevelChunk getChunk(int chunkX, int chunkZ) {
        return serverLevel.getChunk(chunkX, chunkZ);
    }

    @Override
    public Collection<LevelChunk> loadedChunks() {
        return serverLevel.loadedChunks();
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return serverLevel.getBlockState(pos);
    }

    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        return serverLevel.getBlockEntity(pos);
    }

    /** The view does not change blocks; changes are made on the server. */
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        return false;
    }

    /** The server level's entities (the client sees what the server tracks). */
    @Override
    public List<Entity> getAllEntities() {
        return serverLevel.getAllEntities();
    }

    @Override
    public long getGameTime() {
        return serverLevel.getGameTime();
    }

    @Override
    public RegistryAccess registryAccess() {
        return serverLevel.registryAccess();
    }

    /** A client level has no server. */
    @Override
    @Nullable
    public MinecraftServer getServer() {
        return null;
    }

    // ---- light ----

    /**
     * Packed light at a position: sky light 15 at or above the column's top (in a dimension with sky
     * light) and 0 below it; block light is the emission of the block there.
     */
    public int getLightCoords(BlockPos pos) {
        int top = getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ());
        int sky = dimensionType().hasSkyLight() && pos.getY() >= top ? 15 : 0;
        int block = Math.min(15, Math.max(0, getBlockState(pos).getLightEmission()));
        return sky << 20 | block << 4;
    }

    // ---- ticking ----

    /** One client tick of the level (entities are ticked by the server the view reads). */
    public void tick() {
        tickCount++;
    }

    public int getTickCount() {
        return tickCount;
    }

    /**
     * Ambient client effects around the viewer at (x, y, z): samples random positions in a near and a
     * far ring and, now and then, scatters {@link #ambientParticle} in the air there.
     */
    public void animateTick(int x, int y, int z) {
        ambienceTicks++;
        for (int sample = 0; sample < SAMPLES_PER_RING; sample++) {
            ambienceAt(x, y, z, NEAR_RADIUS);
            ambienceAt(x, y, z, FAR_RADIUS);
        }
    }

    private void ambienceAt(int x, int y, int z, int radius) {
        int px = x + random.nextInt(radius) - random.nextInt(radius);
        int py = y + random.nextInt(radius) - random.nextInt(radius);
        int pz = z + random.nextInt(radius) - random.nextInt(radius);
        if (ambientParticle == null || random.nextInt(AMBIENT_PARTICLE_CHANCE) != 0) {
            return;
        }
        BlockPos pos = new BlockPos(px, py, pz);
        if (!isOutsideBuildHeight(pos) && getBlockState(pos).isAir()) {
            addParticle(ambientParticle, px + random.nextDouble(), py + random.nextDouble(),
                    pz + random.nextDouble(), 0.0D, 0.0D, 0.0D);
        }
    }

    // ---- sounds and particles ----

    /**
     * Plays a sound on this client only. With {@code distanceDelay}, it starts later the further it
     * is from the viewer (sound travels about 2 blocks a tick).
     */
    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume,
            float pitch, boolean distanceDelay) {
        SimpleSoundInstance instance = new SimpleSoundInstance(sound, source, volume, pitch,
                RandomSource.create(random.nextLong()), x, y, z);
        int delay = 0;
        if (distanceDelay && minecraft.player != null) {
            double distance = Math.sqrt(minecraft.player.distanceToSqr(x, y, z));
            delay = (int) (distance / SOUND_BLOCKS_PER_TICK);
        }
        if (delay > 0) {
            instance = new SimpleSoundInstance(sound.location(), source, volume, pitch,
                    RandomSource.create(random.nextLong()), false, delay, SimpleSoundInstance.Attenuation.LINEAR,
                    x, y, z, false);
        }
        minecraft.getSoundManager().play(instance);
    }

    /** Adds a particle to the client's particle engine. */
    public void addParticle(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        minecraft.particleEngine.createParticle(options, x, y, z, xd, yd, zd);
    }

    /** Sounds made on the client are heard only when the local player made them (prediction). */
    @Override
    public void playSeededSound(@Nullable Entity except, double x, double y, double z, Holder<SoundEvent> sound,
            SoundSource source, float volume, float pitch, long seed) {
        if (except != null && except == minecraft.player) {
            minecraft.getSoundManager().play(new SimpleSoundInstance(sound.value(), source, volume, pitch,
                    RandomSource.create(seed), x, y, z));
        }
    }

    @Override
    public void levelEvent(@Nullable Entity except, int type, BlockPos pos, int data) {
        levelEvents.add(new LevelEventRecord(except, type, pos.immutable(), data));
    }

    // ---- entities ----

    /** The local player, when it is in this level. */
    @Override
    public List<AbstractClientPlayer> players() {
        if (minecraft.player != null && minecraft.player.level() == this) {
            return List.of(minecraft.player);
        }
        return List.of();
    }

    /** The client does not spawn entities on its own; the server does. */
    @Override
    public boolean addFreshEntity(Entity entity) {
        return false;
    }
}
