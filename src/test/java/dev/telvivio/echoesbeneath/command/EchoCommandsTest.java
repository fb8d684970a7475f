/*
 * Covers the echo command tree end to end by typing commands as the test player and reading the
 * last chat message, the lens's references and the server state. Most tests prepare a lens with
 * one recorded memory, run one subcommand and check both its reply and its effect on recordings,
 * playbacks, storage or entities. One test feeds a fixed sequence of misuses. Because earlier
 * commands change the player's state, that sequence has to run in order. Another test runs
 * commands at set permission levels to show which levels each command needs.
 */
package dev.telvivio.echoesbeneath.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.suggestion.Suggestion;

import dev.telvivio.echoesbeneath.EchoTestWorld;
import dev.telvivio.echoesbeneath.item.EchoLensStacks;
import dev.telvivio.echoesbeneath.memory.EchoMemoryReference;
import dev.telvivio.echoesbeneath.network.PlaybackStartPayload;
import dev.telvivio.echoesbeneath.network.PlaybackStopPayload;
import dev.telvivio.echoesbeneath.runtime.EchoServerState;
import dev.telvivio.echoesbeneath.worldgen.EchoStructures;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.monster.Zombie;

import org.junit.jupiter.api.Test;

class EchoCommandsTest {

    private static EchoServerState state() {
        return EchoServerState.current();
    }

    /**
     * Reads the first memory reference on the lens in the main hand; callers use it after a single
     * recording, when the lens holds exactly one.
     */
    private static EchoMemoryReference onlyReference(EchoTestWorld world) {
        return EchoLensStacks.references(world.player.getMainHandItem()).entries().getFirst();
    }

    private static String typeAs(EchoTestWorld world, int permission, String line) {
        // Runs the line with a source limited to the given permission level, instead of the
        // player's own, and returns whatever chat message came last.
        world.server.getCommands().performPrefixedCommand(
                world.player.createCommandSourceStack().withPermission(permission), line);
        return world.lastMessage();
    }

    // Job 4: status names the lens, its filled and unlocked slots, and each memory
    @Test
    void statusListsTheHeldLensAndItsMemories() {
        try (EchoTestWorld world = new EchoTestWorld()) {
            world.recordMemory();
            EchoMemoryReference memory = onlyReference(world);
            world.type("/echo status");
            // Only the last two chat lines are compared, because recording the memory already put
            // earlier messages in the chat.
            List<String> lines = world.player.messages.stream().map(message -> message.getString()).toList();
            assertEquals(List.of("Lens " + EchoLensStacks.identityOrNull(world.player.getMainHandItem())
                            + ": 1 of 1 memory slots filled",
                    "Slot I: memory " + memory.memoryId() + " at 0, 64, 0, radius 16, length 00:02"),
                    lines.subList(lines.size() - 2, lines.size()));
        }
    }

    // Job 5: start_recording
    // Job 6: stop_recording
    @Test
    void startAndStopRecordingSaveAMemoryTheLensRefersTo() {
        try (EchoTestWorld world = new EchoTestWorld()) {
            UUID owner = world.player.getUUID();
            world.type("/echo give");
            world.type("/echo start_recording");
            assertTrue(state().recordings().sessionOwnedBy(owner).isPresent());
            // A recording session exists only between start and stop, which the two checks on
            // sessionOwnedBy bracket.
            world.tick(60);
            world.type("/echo stop_recording");
            assertTrue(state().recordings().sessionOwnedBy(owner).isEmpty());
            // The 200 ticks let the lens come back and take its reference before the duration on
            // the reference is compared with the stored record.
            world.tick(200);
            EchoMemoryReference memory = onlyReference(world);
            assertEquals(memory.durationTicks(), state().storage().load(memory.memoryId()).orElseThrow().durationTicks());
        }
    }

    // Job 7: play_nearby
    // Job 8: stop_playback
    @Test
    void playNearbyStartsThePlaybackAndStopPlaybackEndsIt() {
        try (EchoTestWorld world = new EchoTestWorld()) {
            world.recordMemory();
            world.type("/echo play_nearby");
            world.tick(25);
            assertTrue(world.player.receivedPayloads.stream().anyMatch(PlaybackStartPayload.class::isInstance));
            world.type("/echo stop_playback");
            // The stop payload arrives after one more tick, so it must be the newest payload
            // received.
            world.tick(1);
            assertTrue(world.player.receivedPayloads.getLast() instanceof PlaybackStopPayload);
            assertTrue(state().playbacks().sessionOwnedBy(world.player.getUUID()).isEmpty());
        }
    }

    // Job 10: recover_suppressed_mobs
    @Test
    void recoverSuppressedMobsFreesTheFrozenMobs() {
        try (EchoTestWorld world = new EchoTestWorld()) {
            world.recordMemory();
            // The zombie is summoned inside the memory's radius, so starting playback freezes it.
            world.type("/summon minecraft:zombie 3.5 64 3.5");
            Zombie zombie = world.server.overworld().getEntitiesOfClass(Zombie.class,
                    world.player.getBoundingBox().inflate(8)).getFirst();
            world.type("/echo play_nearby");
            world.tick(5);
            world.type("/echo recover_suppressed_mobs");
            assertEquals("Recovered 1 suppressed mobs", world.lastMessage());
            // Recovery hands back the mob's AI as well as reporting the count of 1.
            assertFalse(zombie.isNoAi());
        }
    }

    // Job 11: locate_structure
    @Test
    void locateStructureSuggestsTheKindsAndFindsTheNearest() {
        try (EchoTestWorld world = new EchoTestWorld()) {
            CommandDispatcher<CommandSourceStack> dispatcher = world.server.getCommands().getDispatcher();
            List<String> suggested = dispatcher.getCompletionSuggestions(dispatcher.parse("echo locate_structure ",
                    world.player.createCommandSourceStack())).join().getList().stream().map(Suggestion::getText).toList();
            // The suggestions must come back in sorted order, not in the order EchoStructures.ALL
            // lists them.
            assertEquals(EchoStructures.ALL.stream().sorted().toList(), suggested);
            world.server.overworld().placeStructure(EchoStructures.structureKey(EchoStructures.RESONANCE_VAULT),
                    new BlockPos(30, 64, 40));
            world.type("/echo locate_structure resonance_vault");
            // The distance is measured from the player at the origin: √(30² + 40²) = 50, with no
            // height difference.
            assertEquals("Nearest resonance_vault is at 30, 64, 40 (50 blocks away)", world.lastMessage());
        }
    }

    // Job 12: admin_clear_memory
    @Test
    void adminClearMemoryDeletesTheMemoryAndTheLensReference() {
        try (EchoTestWorld world = new EchoTestWorld()) {
            world.recordMemory();
            UUID memory = onlyReference(world).memoryId();
            // The argument 1 picks the held lens's only memory; clearing it removes both the
            // reference and the stored file.
            world.type("/echo admin_clear_memory 1");
            assertEquals("Cleared memory 1", world.lastMessage());
            assertTrue(EchoLensStacks.references(world.player.getMainHandItem()).entries().isEmpty());
            assertTrue(state().storage().load(memory).isEmpty());
        }
    }

    @Test
    void wrongUsesAnswerWithTheirFailureMessages() {
        try (EchoTestWorld world = new EchoTestWorld()) {
            // A LinkedHashMap keeps the commands in insertion order, which matters: status has to
            // run before give so that no lens is held, and play_nearby comes after give so that it
            // finds a lens with no memory.
            Map<String, String> answers = new LinkedHashMap<>();
            answers.put("/echo status", "Hold an Echo Lens in your main hand");
            answers.put("/echo stop_recording", "You are not recording");
            answers.put("/echo stop_playback", "You are not playing an echo");
            answers.put("/echo locate_structure resonance_vault", "No resonance_vault structure found");
            answers.put("/echo give", "Echo Lens");
            answers.put("/echo play_nearby", "No memory resonates here");
            answers.put("/echo admin_clear_memory " + UUID.randomUUID(), "This memory can't be read");
            answers.forEach((line, answer) -> {
                world.type(line);
                assertEquals(answer, world.lastMessage(), line);
            });
        }
    }

    @Test
    void echoNeedsGameMasterLevelAndClearingAMemoryAdminLevel() {
        try (EchoTestWorld world = new EchoTestWorld()) {
            String noLens = "Hold an Echo Lens in your main hand";
            // At level 1 the reply is not the missing-lens message, so echo itself is refused; at
            // level 2 status runs and reaches the lens check.
            assertNotEquals(noLens, typeAs(world, 1, "/echo status"));
            assertEquals(noLens, typeAs(world, 2, "/echo status"));
            // admin_clear_memory is still refused at level 2 and only reaches the lens check at
            // level 3.
            assertNotEquals(noLens, typeAs(world, 2, "/echo admin_clear_memory 1"));
            assertEquals(noLens, typeAs(world, 3, "/echo admin_clear_memory 1"));
        }
    }
}
