/*
 * Records a short stretch on a test server through the echo commands, makes block, sound and
 * particle events during it, then loads the one saved memory and checks its block, sound and
 * particle timelines. onlyMemory finds that memory through the current server state's storage, so
 * it must run after the recording is stopped, and it expects exactly one file to exist.
 */
package dev.telvivio.echoesbeneath.recording;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.telvivio.echoesbeneath.EchoTestWorld;
import dev.telvivio.echoesbeneath.memory.EchoMemoryRecord;
import dev.telvivio.echoesbeneath.memory.timeline.ParticleTimeline;
import dev.telvivio.echoesbeneath.memory.timeline.SoundTimeline;
import dev.telvivio.echoesbeneath.runtime.EchoServerState;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class EchoRecordingCaptureTest {

    // Job 14: block changes, breaks, sounds and particles in the region end up in the memory
    @Test
    void recordingCapturesBlockChangesBreaksSoundsAndParticlesButNotSuppressedSounds() {
        try (EchoTestWorld world = new EchoTestWorld()) {
            ServerLevel level = world.server.overworld();
            world.type("/echo give");
            world.type("/echo start_recording");
            world.tick(60);
            level.setBlock(new BlockPos(2, 64, 2), Blocks.STONE.defaultBlockState(), 3);
            // This is the second block change, so the block timeline is expected to hold two
            // entries. The grass_break check below also counts on this break producing that sound.
            level.destroyBlock(new BlockPos(3, 63, 3), false);
            level.playSound(null, new BlockPos(1, 64, 1), SoundEvents.AMETHYST_BLOCK_HIT, SoundSource.BLOCKS, 1.0F, 1.0F);
            // This sound is played with capture turned off, and the amethyst_block_step check
            // below expects it to be absent from the timeline.
            EchoRecordingHooks.runWithoutCapture(() -> level.playSound(null, new BlockPos(1, 64, 1),
                    SoundEvents.AMETHYST_BLOCK_STEP, SoundSource.BLOCKS, 1.0F, 1.0F));
            // Four particles are sent in one call. The check below needs an entry of this type
            // whose count is exactly 4, not four separate entries.
            level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, 1.5, 65, 1.5, 4, 0.1, 0.2, 0.3, 0.0);
            world.tick(2);
            world.type("/echo stop_recording");

            EchoMemoryRecord memory = onlyMemory(world);
            assertEquals(2, memory.blockTimeline().size());
            List<Identifier> sounds = new ArrayList<>();
            SoundTimeline soundTimeline = memory.soundTimeline();
            for (int i = 0; i < soundTimeline.size(); i++) {
                sounds.add(soundTimeline.soundAt(i));
            }
            assertTrue(sounds.contains(Identifier.withDefaultNamespace("amethyst_block_hit")), sounds::toString);
            assertTrue(sounds.contains(Identifier.withDefaultNamespace("grass_break")), sounds::toString);
            assertTrue(!sounds.contains(Identifier.withDefaultNamespace("amethyst_block_step")), sounds::toString);
            ParticleTimeline particles = memory.particleTimeline();
            boolean flame = false;
            for (int i = 0; i < particles.size(); i++) {
                // The |= keeps the flag once any entry matches, so other particle entries around
                // it do not affect the result.
                flame |= particles.typeAt(i).equals(Identifier.withDefaultNamespace("soul_fire_flame"))
                        && particles.countAt(i) == 4;
            }
            assertTrue(flame);
        }
    }

    static EchoMemoryRecord onlyMemory(EchoTestWorld world) {
        try (var files = java.nio.file.Files.list(EchoServerState.current().storage().root())) {
            List<java.nio.file.Path> memories = files.toList();
            assertEquals(1, memories.size());
            // The UUID is the file name up to the first dot, for example the part before .echo. A
            // name without a dot makes indexOf give -1, and substring then throws.
            String name = memories.getFirst().getFileName().toString();
            // An empty load result fails the test through orElseThrow.
            return EchoServerState.current().storage()
                    .load(java.util.UUID.fromString(name.substring(0, name.indexOf('.')))).orElseThrow();
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }
}
