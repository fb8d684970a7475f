/*
 * Checks the give subcommand in two cases: with room in the inventory the lens lands there, and
 * with no room it is dropped as an item entity next to the player.
 */
package dev.telvivio.echoesbeneath.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.telvivio.echoesbeneath.EchoTestWorld;
import dev.telvivio.echoesbeneath.item.EchoLensStacks;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class EchoGiveCommandTest {

    // Job 3: give puts one lens in the inventory
    @Test
    void giveCommandPutsOneLensInTheInventory() {
        try (EchoTestWorld world = new EchoTestWorld()) {
            world.type("/echo give");
            // Counts are summed rather than stacks counted, so a stack of two lenses would fail
            // the check just as two stacks would.
            long lenses = world.player.getInventory().getNonEquipmentItems().stream()
                    .filter(EchoLensStacks::isLens).mapToInt(ItemStack::getCount).sum();
            assertEquals(1, lenses);
        }
    }

    // Job 3: with a full inventory the lens is dropped
    @Test
    void giveCommandDropsTheLensWhenTheInventoryIsFull() {
        try (EchoTestWorld world = new EchoTestWorld()) {
            // Filling the 36 main inventory slots with full stacks of stone leaves no room for the
            // lens.
            for (int slot = 0; slot < 36; slot++) {
                world.player.getInventory().setItem(slot, new ItemStack(Items.STONE, 64));
            }
            world.type("/echo give");
            // The drop is searched for within 4 blocks of the player, and exactly one lens item
            // entity must be there.
            assertTrue(world.server.overworld().getEntitiesOfClass(ItemEntity.class,
                    world.player.getBoundingBox().inflate(4), item -> EchoLensStacks.isLens(item.getItem())).size() == 1);
        }
    }
}
