/*
 * Follows a playback session as the player sees it. It starts with a start payload, one data
 * payload per EchoPlaybackDataPart and tick updates; a stop is sent when the player leaves and a
 * new start when they return; the playback ends by itself after enough ticks. A parameterized test
 * checks each stop from EchoStops plus the stop command, and a plain test traces EchoRegion
 * containment. startPlayback returns the player's live payload list, so later ticks keep appending
 * to it and getLast reads the newest payload.
 */
package dev.telvivio.echoesbeneath.playback;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.telvivio.echoesbeneath.EchoStops;
import dev.telvivio.echoesbeneath.EchoTestWorld;
import dev.telvivio.echoesbeneath.network.EchoPlaybackDataPart;
import dev.telvivio.echoesbeneath.network.PlaybackDataPayload;
import dev.telvivio.echoesbeneath.network.PlaybackStartPayload;
import dev.telvivio.echoesbeneath.network.PlaybackStopPayload;
import dev.telvivio.echoesbeneath.network.PlaybackTickPayload;
import dev.telvivio.echoesbeneath.runtime.EchoServerState;

import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

class EchoPlaybackSessionTest {

    private static List<CustomPacketPayload> startPlayback(EchoTestWorld world) {
        world.recordMemory();
        // The list is cleared after recordMemory, so it begins with this playback's start payload.
        world.player.receivedPayloads.clear();
        world.type("/echo play_nearby");
        world.tick(20);
        return world.player.receivedPayloads;
    }

    // Job 17: a playback streams itself to the player inside, follows them out and back in, and ends on its own
    @Test
    void playbackStreamsToThePlayerInsideAndStopsAtTheEnd() {
        try (EchoTestWorld world = new EchoTestWorld()) {
            List<CustomPacketPayload> got = startPlayback(world);
            assertInstanceOf(PlaybackStartPayload.class, got.getFirst());
            // Every payload between the first and the last must be a data payload, one for each
            // part, in enum order.
            assertEquals(List.of(EchoPlaybackDataPart.values()), got.subList(1, got.size() - 1).stream()
                    .map(payload -> ((PlaybackDataPayload) payload).part()).toList());
            int tick = ((PlaybackTickPayload) got.getLast()).currentTick();
            assertTrue(tick > 0 && EchoStops.lens(world).getProgress() > 0);

            // At (100.5, 64, 100.5) the player is outside the region, and one tick is enough for a
            // stop to be sent.
            world.player.setPos(100.5, 64, 100.5);
            world.tick(1);
            assertInstanceOf(PlaybackStopPayload.class, got.getLast());
            world.player.setPos(0.5, 64, 0.5);
            world.tick(1);
            // Only one session should be running, so the first one from the iterator is the
            // playback under test.
            EchoPlaybackSession session = EchoServerState.current().playbacks().allSessions().iterator().next();
            assertEquals(session.currentTick(), ((PlaybackTickPayload) got.getLast()).currentTick());
            // Coming back in sends a second start payload, while the session keeps its own tick
            // count.
            assertEquals(2, got.stream().filter(PlaybackStartPayload.class::isInstance).count());

            // One hundred more ticks let the playback run out, after which no session remains and
            // the lens is back in the inventory.
            world.tick(100);
            assertInstanceOf(PlaybackStopPayload.class, got.getLast());
            assertTrue(EchoServerState.current().playbacks().allSessions().isEmpty());
            assertEquals(1, EchoStops.lensesInInventory(world));
        }
    }

    static Stream<Arguments> stops() {
        // The cases are the stop command plus every stop in EchoStops.shared(); each case's name
        // becomes its display name through {0}.
        return Stream.concat(Stream.of(EchoStops.stop("command", world -> world.type("/echo stop_playback"))),
                EchoStops.shared().stream());
    }

    @ParameterizedTest(name = "{0}")
    @MethodSource("stops")
    void everyStopEndsThePlaybackForThePlayerInside(String name, Consumer<EchoTestWorld> stop) {
        try (EchoTestWorld world = new EchoTestWorld()) {
            List<CustomPacketPayload> got = startPlayback(world);
            stop.accept(world);
            world.tick(1);
            assertInstanceOf(PlaybackStopPayload.class, got.getLast());
            assertTrue(EchoServerState.current().playbacks().allSessions().isEmpty());
            world.tick(100);
            // Only the "lens lost" stop leaves no lens in the inventory; every other stop leaves
            // exactly one.
            assertEquals(name.equals("lens lost") ? 0 : 1, EchoStops.lensesInInventory(world));
        }
    }

    @Test
    void regionIsAColumnAroundTheMiddleOfItsCentreBlock() {
        // The region is centred on block (0, 64, 0) with radii 4 and 2. Horizontally, x 4.5 lies 4
        // from the block's middle at 0.5 and is inside, while 4.6 is outside. Block (4, 64, 1) is
        // outside because its middle is about 4.12 away (the square root of 17), so the horizontal
        // bound is a circle, not a square. Vertically, 62.0 is inside and 61.9 is outside, and a
        // different dimension is never inside.
        EchoRegion region = new EchoRegion(Level.OVERWORLD, new BlockPos(0, 64, 0), 4, 2);
        assertEquals(List.of(true, false, true, false, false, true, false), List.of(
                region.contains(Level.OVERWORLD, new Vec3(4.5, 64.5, 0.5)),
                region.contains(Level.OVERWORLD, new Vec3(4.6, 64.5, 0.5)),
                region.contains(Level.OVERWORLD, new Vec3(0.5, 62.0, 0.5)),
                region.contains(Level.OVERWORLD, new Vec3(0.5, 61.9, 0.5)),
                region.contains(Level.NETHER, new Vec3(0.5, 64.5, 0.5)),
                region.contains(Level.OVERWORLD, new BlockPos(4, 66, 0)),
                region.contains(Level.OVERWORLD, new BlockPos(4, 64, 1))));
    }
}
