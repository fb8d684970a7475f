package dev.telvivio.echoesbeneath.command;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.telvivio.echoesbeneath.EchoTestWorld;

import org.junit.jupiter.api.Test;

class EchoDebugCommandTest {

    @Test
    void debugBoundsGivesTheRecordingsOwnRadius() {
        try (EchoTestWorld world = new EchoTestWorld()) {
            world.type("/echo give");
            world.type("/echo start_recording");
            world.tick(20);
            world.type("/echo debug_bounds");
            assertEquals("Centre 0, 64, 0; radius 16, vertical radius 32; tick 9 of 2400", world.lastMessage());
        }
    }
}
