/*
 * Checks that a running playback blocks changes inside its region: breaking a block, placing on
 * one, pouring a water bucket and attacking the zombie it froze. Breaking a block far outside the
 * region still works. recordMemory followed by /echo play_nearby starts the playback, and five
 * ticks pass before anything is tried.
 */
package dev.telvivio.echoesbeneath.playback;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.telvivio.echoesbeneath.EchoTestWorld;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class EchoPlaybackGuardTest {

    // Job 19: inside a playback region blocks can't be broken or used, buckets can't be emptied, frozen mobs can't be hit
    @Test
    void playbackRegionRefusesChangesAndAttacksOnFrozenMobsButNotOutside() {
        try (EchoTestWorld world = new EchoTestWorld()) {
            ServerLevel level = world.server.overworld();
            world.recordMemory();
            // The zombie is added before play_nearby, so it is already inside the region when the
            // playback starts.
            Zombie zombie = EntityType.ZOMBIE.create(level);
            zombie.setPos(3.5, 64, 3.5);
            level.addFreshEntity(zombie);
            world.type("/echo play_nearby");
            world.tick(5);

            BlockPos inside = new BlockPos(2, 63, 2);
            // The refused break must also send this exact message to the player.
            assertFalse(world.player.gameMode.destroyBlock(inside));
            assertEquals("You can't change blocks while an echo plays", world.lastMessage());
            world.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.STONE));
            InteractionResult placed = world.player.gameMode.useItemOn(world.player, level, world.player.getMainHandItem(),
                    InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(inside), Direction.UP, inside, false));
            world.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.WATER_BUCKET));
            // useItem with no block target is the path a bucket takes; it must return FAIL.
            InteractionResult poured = world.player.gameMode.useItem(world.player, level, world.player.getMainHandItem(),
                    InteractionHand.MAIN_HAND);
            world.player.attack(zombie);
            // All four outcomes are compared as one list, so a failure shows every value together:
            // two FAIL results, swinging false, and air above the target block.
            assertEquals(List.of(InteractionResult.FAIL, InteractionResult.FAIL, false, Blocks.AIR.defaultBlockState()),
                    List.of(placed, poured, world.player.swinging, level.getBlockState(inside.above())));

            // (40, 63, 40) lies outside the playback region, so breaking there succeeds.
            assertTrue(world.player.gameMode.destroyBlock(new BlockPos(40, 63, 40)));
        }
    }
}
