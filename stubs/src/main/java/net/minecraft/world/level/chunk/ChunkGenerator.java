// Stand-in for the game's chunk generator (net.minecraft.world.level.chunk.ChunkGenerator): only what the mod calls.
package net.minecraft.world.level.chunk;

import com.mojang.datafixers.util.Pair;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.structure.Structure;

import org.jetbrains.annotations.Nullable;

/** Knows where structures are: in the stand-in, the starts placed into the level. */
public class ChunkGenerator {
    /**
     * The nearest placed start of any of the given structures whose chunk lies within
     * {@code searchRadius} chunks (square) of the origin's chunk, or null. Nearest is by
     * horizontal distance.
     */
    @Nullable
    public Pair<BlockPos, Holder<Structure>> findNearestMapStructure(ServerLevel level, HolderSet<Structure> structures,
            BlockPos origin, int searchRadius, boolean skipKnownStructures) {
        int originChunkX = origin.getX() >> 4;
        int originChunkZ = origin.getZ() >> 4;
        Pair<BlockPos, Holder<Structure>> best = null;
        long bestDistance = Long.MAX_VALUE;
        for (ServerLevel.PlacedStructure placed : level.placedStructures()) {
            if (!contains(structures, placed.structure().value())) {
                continue;
            }
            BlockPos at = placed.pos();
            if (Math.abs((at.getX() >> 4) - originChunkX) > searchRadius
                    || Math.abs((at.getZ() >> 4) - originChunkZ) > searchRadius) {
                continue;
            }
            long dx = at.getX() - origin.getX();
            long dz = at.getZ() - origin.getZ();
            long distance = dx * dx + dz * dz;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = Pair.of(at, placed.structure());
            }
        }
        return best;
    }

    private static boolean contains(HolderSet<Structure> structures, Structure structure) {
        return structures.stream().anyMatch(holder -> holder.value() == structure);
    }
}
