/*
 * Runs the three debug subcommands against a recording in progress and against a playback around
 * the player, and checks their exact replies. The recording test plays a sound and places a block
 * inside the recording radius, so the sound and event counters each have one entry to report.
 */
package dev.telvivio.echoesbeneath.command;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.telvivio.echoesbeneath.EchoTestWorld;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

import org.junit.jupiter.api.Test;

class EchoDebugCommandTest {

    // Job 9: debug_bounds, debug_sounds and debug_entities describe the caller's recording
    @Test
    void debugBoundsGivesTheRecordingsOwnRadius() {
        try (EchoTestWorld world = new EchoTestWorld()) {
            ServerLevel level = world.server.overworld();
            world.type("/echo give");
            world.type("/echo start_recording");
            world.tick(20);
            world.type("/echo debug_bounds");
            // The limit of 2400 is the default maximum recording time in ticks; the config test
            // shows 5 seconds giving 100, so this is 120 seconds at 20 ticks a second.
            assertEquals("Centre 0, 64, 0; radius 16, vertical radius 32; tick 9 of 2400", world.lastMessage());
            // The sound is played at 1, 64, 1, inside the 16-block radius, so the recording counts
            // it.
            level.playSound(null, new BlockPos(1, 64, 1), SoundEvents.AMETHYST_BLOCK_HIT, SoundSource.BLOCKS, 1.0F, 1.0F);
            world.type("/setblock 2 64 2 minecraft:stone");
            world.type("/echo debug_sounds");
            assertEquals("Sounds: 1; tick 9", world.lastMessage());
            world.type("/echo debug_entities");
            assertEquals("Entities: 1; events: 1", world.lastMessage());
        }
    }

    @Test
    void debugBoundsDescribesThePlaybackAroundThePlayer() {
        try (EchoTestWorld world = new EchoTestWorld()) {
            world.recordMemory();
            world.type("/echo play_nearby");
            world.tick(25);
            world.type("/echo debug_bounds");
            // The playback's limit is the memory's own length of 49 ticks, not the recording
            // maximum.
            assertEquals("Centre 0, 64, 0; radius 16, vertical radius 32; tick 14 of 49", world.lastMessage());
        }
    }
}
