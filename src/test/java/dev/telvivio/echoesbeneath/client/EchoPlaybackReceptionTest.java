/*
 * Follows a playback from server payloads to the client session. The first test checks that a
 * start payload, a data payload for every part and tick payloads arrive, and that together they
 * make one session matching the start payload. It also checks that stopping playback or leaving
 * the world removes that session. The second test shows that a tick payload moves the session's
 * tick only when it differs enough from the local one. The third drives PlaybackDataAssembler
 * directly with chunk indices and counts.
 */
package dev.telvivio.echoesbeneath.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.telvivio.echoesbeneath.EchoTestWorld;
import dev.telvivio.echoesbeneath.client.playback.ClientPlaybackManager;
import dev.telvivio.echoesbeneath.client.playback.ClientPlaybackSession;
import dev.telvivio.echoesbeneath.client.playback.PlaybackDataAssembler;
import dev.telvivio.echoesbeneath.network.EchoPlaybackDataPart;
import dev.telvivio.echoesbeneath.network.PlaybackDataPayload;
import dev.telvivio.echoesbeneath.network.PlaybackStartPayload;
import dev.telvivio.echoesbeneath.network.PlaybackTickPayload;
import dev.telvivio.echoesbeneath.platform.EchoPlatforms;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;

class EchoPlaybackReceptionTest {

    /**
     * Reads the manager's live session list, so each call sees the current state.
     */
    private static List<ClientPlaybackSession> sessions() {
        return ClientPlaybackManager.instance().sessions();
    }

    // Job 27: start, data parts and ticks make the client's session; stop ends it, leaving the world clears it
    @Test
    void playbackPayloadsBuildTheClientSessionUntilStopOrDisconnect() {
        try (EchoTestWorld world = new EchoTestWorld()) {
            world.recordMemory();
            world.type("/echo play_nearby");
            world.tick(25);
            // The first start payload received gives the id and duration the session must match.
            PlaybackStartPayload start = world.player.receivedPayloads.stream()
                    .filter(PlaybackStartPayload.class::isInstance).map(PlaybackStartPayload.class::cast)
                    .findFirst().orElseThrow();
            Set<EchoPlaybackDataPart> parts = world.player.receivedPayloads.stream()
                    .filter(PlaybackDataPayload.class::isInstance)
                    .map(payload -> ((PlaybackDataPayload) payload).part()).collect(Collectors.toSet());
            // Every constant of EchoPlaybackDataPart must have arrived in at least one data
            // payload.
            assertEquals(EnumSet.allOf(EchoPlaybackDataPart.class), parts);
            assertTrue(world.player.receivedPayloads.stream().anyMatch(PlaybackTickPayload.class::isInstance));
            assertEquals(1, sessions().size());
            ClientPlaybackSession session = sessions().getFirst();
            assertEquals(start.playbackId(), session.playbackId());
            assertEquals(start.durationTicks(), session.durationTicks());
            assertFalse(session.data().snapshot().sections().isEmpty());

            world.type("/echo stop_playback");
            // One tick lets the stop reach the client before the session list is checked.
            world.tick(1);
            assertTrue(sessions().isEmpty());

            world.type("/echo play_nearby");
            world.tick(15);
            assertEquals(1, sessions().size());
            // Leaving the world clears sessions without any stop command.
            Minecraft.getInstance().leaveWorld();
            assertTrue(sessions().isEmpty());
        }
    }

    @Test
    void aTickPayloadFarFromTheLocalTickResyncsTheSessionAndANearOneDoesNot() {
        try (EchoTestWorld world = new EchoTestWorld()) {
            world.recordMemory();
            world.type("/echo play_nearby");
            world.tick(15);
            ClientPlaybackSession session = sessions().getFirst();
            int local = session.currentTick();
            // Three ticks ahead is close enough to be ignored and ten ahead is not, so the cut-off
            // lies between the two.
            EchoPlatforms.network().sendToPlayer(world.player, new PlaybackTickPayload(session.playbackId(), local + 3));
            assertEquals(local, session.currentTick());
            EchoPlatforms.network().sendToPlayer(world.player, new PlaybackTickPayload(session.playbackId(), local + 10));
            assertEquals(local + 10, session.currentTick());
        }
    }

    @Test
    void assemblerWaitsForEveryChunkOfEveryPartAndRefusesChunksOutsideTheCount() {
        PlaybackDataAssembler assembler = new PlaybackDataAssembler();
        for (EchoPlaybackDataPart part : EchoPlaybackDataPart.values()) {
            // Each part gets chunk 0 of its count; SOUND_TIMELINE declares two chunks and every
            // other part one, so only its second chunk is missing.
            assembler.accept(part, 0, part == EchoPlaybackDataPart.SOUND_TIMELINE ? 2 : 1, new byte[1]);
        }
        assertFalse(assembler.isComplete());
        // Index 2 falls outside a count of 2, since valid indices run from 0 to count - 1.
        assertThrows(IllegalStateException.class,
                () -> assembler.accept(EchoPlaybackDataPart.SOUND_TIMELINE, 2, 2, new byte[1]));
        // Index 1 fits a count of 3, so this refusal comes from the count disagreeing with the 2
        // declared for the part earlier.
        assertThrows(IllegalStateException.class,
                () -> assembler.accept(EchoPlaybackDataPart.SOUND_TIMELINE, 1, 3, new byte[1]));
        // The refused calls left the assembler usable, and this missing chunk completes it.
        assembler.accept(EchoPlaybackDataPart.SOUND_TIMELINE, 1, 2, new byte[1]);
        assertTrue(assembler.isComplete());
    }
}
