// Stand-in for the game's chunk column (net.minecraft.world.level.chunk.LevelChunk): only what the mod calls.
package net.minecraft.world.level.chunk;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

import org.jetbrains.annotations.Nullable;

/**
 * A 16x16 column of blocks from the level's min y up to its max y, kept as a plain array of
 * shared block states (null means air), plus the block entities standing in it.
 */
public class LevelChunk {
    private final Level level;
    private final int chunkX;
    private final int chunkZ;
    private final BlockState[] states;
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();

    public LevelChunk(Level level, int chunkX, int chunkZ) {
        this.level = level;
        this.chunkX = chunkX;
        this.chunkZ = chunkZ;
        this.states = new BlockState[16 * 16 * level.getHeight()];
    }

    public Level getLevel() {
        return level;
    }

    public int getChunkX() {
        return chunkX;
    }

    public int getChunkZ() {
        return chunkZ;
    }

    private int index(int x, int y, int z) {
        return ((y - level.getMinY()) * 16 + (z & 15)) * 16 + (x & 15);
    }

    public BlockState getBlockState(BlockPos pos) {
        int y = pos.getY();
        if (y < level.getMinY() || y > level.getMaxY()) {
            return Blocks.AIR.defaultBlockState();
        }
        BlockState state = states[index(pos.getX(), y, pos.getZ())];
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }

    /**
     * Generation: sets a state with no side effects at all (no block entities, no previous).
     */
    public void setGenerated(int localX, int y, int localZ, BlockState state) {
        states[index(localX, y, localZ)] = state.isAir() ? null : state;
    }

    /**
     * Sets a block. Returns the replaced state, or null when the state was already there (or the
     * position is outside the column's height). A block entity of the old block is removed when
     * the block changes; a block implementing EntityBlock gets a fresh block entity.
     */
    @Nullable
    public BlockState setBlockState(BlockPos pos, BlockState state, int flags) {
        int y = pos.getY();
        if (y < level.getMinY() || y > level.getMaxY()) {
            return null;
        }
        int index = index(pos.getX(), y, pos.getZ());
        BlockState previous = states[index] == null ? Blocks.AIR.defaultBlockState() : states[index];
        if (previous == state) {
            return null;
        }
        states[index] = state.isAir() ? null : state;
        BlockPos key = pos.immutable();
        Block oldBlock = previous.getBlock();
        Block newBlock = state.getBlock();
        if (oldBlock != newBlock) {
            BlockEntity removed = blockEntities.remove(key);
            if (removed != null) {
                removed.setRemoved();
            }
        }
        if (newBlock instanceof EntityBlock entityBlock) {
            BlockEntity existing = blockEntities.get(key);
            if (existing == null) {
                BlockEntity created = entityBlock.newBlockEntity(key, state);
                if (created != null) {
                    created.setLevel(level);
                    blockEntities.put(key, created);
                }
            } else {
                existing.setBlockState(state);
            }
        }
        return previous;
    }

    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /** Block entities of this chunk, by position (read-only view). */
    public Map<BlockPos, BlockEntity> getBlockEntities() {
        return Collections.unmodifiableMap(blockEntities);
    }

    /** One above the highest non-air block of a column (local x/z), or the level's min y. */
    public int getHeight(Heightmap.Types type, int localX, int localZ) {
        for (int y = level.getMaxY(); y >= level.getMinY(); y--) {
            BlockState state = states[index(localX, y, localZ)];
            if (state != null && type.isOpaque().test(state)) {
                return y + 1;
            }
        }
        return level.getMinY();
    }
}
