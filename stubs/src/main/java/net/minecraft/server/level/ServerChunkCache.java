// Stand-in for the game's server chunk source (net.minecraft.server.level.ServerChunkCache): only what the mod calls.
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.ChunkGenerator;

/** The chunk source of a server level; it only hands out the generator. */
public class ServerChunkCache {
    private final ChunkGenerator generator = new ChunkGenerator();

    public ChunkGenerator getGenerator() {
        return generator;
    }
}
