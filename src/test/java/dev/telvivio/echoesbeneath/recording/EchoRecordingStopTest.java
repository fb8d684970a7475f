/*
 * Checks how a recording ends and what it leaves behind: sealed memory files under the world's
 * echoes_beneath folder, and lenses with filled slots in the player's inventory. One test lets a
 * recording run past a configured maximum. The parameterized test runs each stop from stops(), two
 * local ones plus the shared EchoStops list, and expects one file, one lens and one filled slot,
 * or none of each for the stop named "lens lost".
 */
package dev.telvivio.echoesbeneath.recording;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.telvivio.echoesbeneath.EchoStops;
import dev.telvivio.echoesbeneath.EchoTestWorld;
import dev.telvivio.echoesbeneath.item.EchoLensStacks;
import dev.telvivio.echoesbeneath.memory.EchoMemoryReference;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.minecraft.world.level.storage.LevelResource;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

class EchoRecordingStopTest {

    private static Path memoryFolder(EchoTestWorld world) {
        return world.server.getWorldPath(LevelResource.ROOT).resolve("echoes_beneath");
    }

    // Job 15: a recording that reaches its duration is sealed into a file and the lens flies back with it
    @Test
    void recordingReachingItsDurationIsSavedAndTheLensComesBackWithTheReference() {
        try (EchoTestWorld world = new EchoTestWorld()) {
            EchoTestWorld.serverConfig("maxRecordingSeconds=5");
            world.type("/echo give");
            world.type("/echo start_recording");
            world.tick(300);
            EchoMemoryReference reference = EchoLensStacks.references(world.player.getMainHandItem()).entries().getFirst();
            // Five seconds at the game's 20 ticks per second gives 100 ticks, well inside the 300
            // ticks run, so the recording stopped at its limit.
            assertEquals(100, reference.durationTicks());
            assertTrue(Files.isRegularFile(memoryFolder(world).resolve(reference.memoryId() + ".echo")));
        } finally {
            // This is in finally so the configured limit is reset even when an assertion fails.
            EchoTestWorld.serverConfig();
        }
    }

    static Stream<Arguments> stops() {
        return Stream.concat(Stream.of(
                EchoStops.stop("command", world -> world.type("/echo stop_recording")),
                EchoStops.stop("chunk unload", world -> {
                    // The player is moved far from chunk 0,0 before it is unloaded, and moved back
                    // once the stop message has been checked.
                    world.player.setPos(200.5, 64, 200.5);
                    world.server.overworld().unloadChunk(0, 0);
                    world.tick(1);
                    assertEquals("Recording into slot I stopped: the area was unloaded", world.lastMessage());
                    world.player.setPos(0.5, 64, 0.5);
                })), EchoStops.shared().stream());
    }

    @ParameterizedTest(name = "{0}")
    @MethodSource("stops")
    void everyStopButALostLensSealsTheMemoryAndBringsTheLensBack(String name, Consumer<EchoTestWorld> stop)
            throws IOException {
        try (EchoTestWorld world = new EchoTestWorld()) {
            world.type("/echo give");
            world.type("/echo start_recording");
            world.tick(40);
            stop.accept(world);
            world.tick(200);
            int sealed = name.equals("lens lost") ? 0 : 1;
            Path folder = memoryFolder(world);
            // The folder may not exist when nothing was sealed, so an absent folder counts as zero
            // files.
            try (Stream<Path> files = Files.isDirectory(folder) ? Files.list(folder) : Stream.empty()) {
                assertEquals(sealed, files.count());
            }
            assertEquals(List.of(sealed, sealed), List.of(EchoStops.lensesInInventory(world),
                    EchoStops.filledSlotsInInventory(world)));
        }
    }
}
