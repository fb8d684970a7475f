/*
 * Turns the five NBT tags received for one playback into a block snapshot plus block, entity,
 * sound and particle timelines, held together as one record.
 */
package dev.telvivio.echoesbeneath.client.playback;

import dev.telvivio.echoesbeneath.config.EchoConfig;
import dev.telvivio.echoesbeneath.memory.snapshot.BlockSnapshot;
import dev.telvivio.echoesbeneath.memory.timeline.BlockTimeline;
import dev.telvivio.echoesbeneath.memory.timeline.EntityTimeline;
import dev.telvivio.echoesbeneath.memory.timeline.ParticleTimeline;
import dev.telvivio.echoesbeneath.memory.timeline.SoundTimeline;

import net.minecraft.core.HolderGetter;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.Block;

/** Decoded playback tracks on the client. */
public record ClientPlaybackData(
        BlockSnapshot snapshot,
        BlockTimeline blockTimeline,
        EntityTimeline entityTimeline,
        SoundTimeline soundTimeline,
        ParticleTimeline particleTimeline) {

    /**
     * Fixed cap handed to BlockTimeline.fromNbt, whereas the entity, sound and particle caps are
     * read from EchoConfig.values() each time assemble runs.
     */
    private static final int MAX_BLOCK_EVENTS = 65536;

    public static ClientPlaybackData assemble(
            CompoundTag snapshotTag,
            CompoundTag blockTag,
            CompoundTag entityTag,
            CompoundTag soundTag,
            CompoundTag particleTag,
            HolderGetter<Block> blockLookup) {
        // Only the snapshot decode takes the block lookup. Any exception thrown by one of the
        // fromNbt calls leaves assemble without a record, and ClientPlaybackManager.finishTransfer
        // catches it and logs it.
        return new ClientPlaybackData(
                BlockSnapshot.fromNbt(snapshotTag, blockLookup),
                BlockTimeline.fromNbt(blockTag, MAX_BLOCK_EVENTS),
                EntityTimeline.fromNbt(entityTag, EchoConfig.values().maxRecordedEntities()),
                SoundTimeline.fromNbt(soundTag, EchoConfig.values().maxSoundEvents()),
                ParticleTimeline.fromNbt(particleTag, EchoConfig.values().maxParticleEvents()));
    }
}
