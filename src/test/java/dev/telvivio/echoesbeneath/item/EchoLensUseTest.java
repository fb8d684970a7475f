/*
 * Uses the lens on blocks at three places through the server game mode. Where nothing resonates,
 * use starts a recording and sends the lens out. Inside its own memory, use starts a playback. Far
 * away, with its single slot already filled, use is refused and the lens stays in hand. Each step
 * stops its session and waits long enough for the lens to return before the next use.
 */
package dev.telvivio.echoesbeneath.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.telvivio.echoesbeneath.EchoStops;
import dev.telvivio.echoesbeneath.EchoTestWorld;
import dev.telvivio.echoesbeneath.runtime.EchoServerState;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class EchoLensUseTest {

    private static InteractionResult useLensOn(EchoTestWorld world, BlockPos pos) {
        // The hit is the clicked block's centre on its top face, as if the player right-clicked
        // the block from above.
        return world.player.gameMode.useItemOn(world.player, world.server.overworld(), world.player.getMainHandItem(),
                InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    // Job 13: the lens used on a block records, then plays back where its memory resonates, and is full elsewhere
    @Test
    void lensRecordsWhereNothingResonatesPlaysWhereItsMemoryDoesAndIsFullElsewhere() {
        try (EchoTestWorld world = new EchoTestWorld()) {
            world.type("/echo give");
            // Starting a recording takes the lens out of the hand, which is why the hand is empty
            // right afterwards.
            assertEquals(InteractionResult.CONSUME, useLensOn(world, new BlockPos(3, 63, 2)));
            assertTrue(world.player.getMainHandItem().isEmpty());
            world.tick(50);
            // The lens settles over the clicked block's centre in x and z, at 3.5 and 2.5.
            assertEquals(new Vec3(3.5, 65.375, 2.5), EchoStops.lens(world).position());
            world.type("/echo stop_recording");
            world.tick(200);

            // 2, 63, 2 lies inside the memory just recorded around 3, 63, 2, so use plays it back
            // instead of recording.
            assertEquals(InteractionResult.CONSUME, useLensOn(world, new BlockPos(2, 63, 2)));
            assertTrue(EchoServerState.current().playbacks().sessionOwnedBy(world.player.getUUID()).isPresent());
            world.type("/echo stop_playback");
            world.tick(200);

            world.player.setPos(100.5, 64, 100.5);
            useLensOn(world, new BlockPos(100, 63, 100));
            // With no place that resonates and the lens's one slot filled, the use is refused and
            // the lens stays in the main hand.
            assertEquals("This lens has no free memory slot", world.lastMessage());
            assertTrue(EchoLensStacks.isLens(world.player.getMainHandItem()));
        }
    }
}
