/*
 * Exercises a chart placed as a block. Its block entity takes the chart data from the item, and a
 * shape payload goes to the nearby player. Plain use turns the chart, sneaking use opens a look
 * menu and screen, and breaking it drops an item carrying both data and look. A second case places
 * a chart without data and checks that nothing is sent. Drawing, placing and using charts come
 * from SoundingTableTest's helpers, and CHART is the position they work on.
 */
package dev.telvivio.echoesbeneath.block;

import static dev.telvivio.echoesbeneath.menu.SoundingTableTest.CHART;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.telvivio.echoesbeneath.EchoTestWorld;
import dev.telvivio.echoesbeneath.blockentity.EchoChartBlockEntity;
import dev.telvivio.echoesbeneath.chart.EchoChartLook;
import dev.telvivio.echoesbeneath.client.screen.ChartLookScreen;
import dev.telvivio.echoesbeneath.menu.ChartLookMenu;
import dev.telvivio.echoesbeneath.menu.SoundingTableTest;
import dev.telvivio.echoesbeneath.network.ChartShapePayload;
import dev.telvivio.echoesbeneath.registry.EchoComponents;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class EchoChartBlockTest {
    // Job 24: a placed chart adopts its data, is sent to players near, turns, opens its look menu and drops back
    @Test
    void placedChartShowsTurnsRestylesAndDropsItsData() {
        try (EchoTestWorld world = new EchoTestWorld()) {
            ItemStack chart = SoundingTableTest.drawChart(world);
            // A copy is placed so that chart keeps its own data for the comparisons after placing
            // and breaking.
            EchoChartBlockEntity block = SoundingTableTest.placeChart(world, chart.copy());
            assertEquals(chart.get(EchoComponents.CHART_DATA), block.chart());
            // The payload's target is the chart's position packed as a long, so it must equal
            // CHART.asLong().
            assertTrue(world.player.receivedPayloads.stream().anyMatch(payload -> payload instanceof ChartShapePayload
                    shape && shape.target() == CHART.asLong()));

            SoundingTableTest.use(world, CHART, ItemStack.EMPTY);
            // One use with an empty item stack advances the turn to 1.
            assertEquals(1, block.turn());
            world.player.getInventory().setSelectedSlot(8); // an empty hand: sneaking with an item in hand skips the block
            world.player.setShiftKeyDown(true);
            SoundingTableTest.use(world, CHART, ItemStack.EMPTY);
            // The cast throws ClassCastException if sneaking use opened any other menu.
            ChartLookMenu menu = (ChartLookMenu) world.player.containerMenu;
            assertInstanceOf(ChartLookScreen.class, Minecraft.getInstance().screen);
            // One click on the size row sets the size to SIZE_LARGE, which the dropped item must
            // keep.
            menu.clickMenuButton(world.player, ChartLookMenu.SIZE_ROW);
            assertEquals(EchoChartLook.SIZE_LARGE, block.look().size());

            world.player.gameMode.destroyBlock(CHART);
            // The first item entity within eight blocks of the player is taken as the drop, so no
            // other loose item may lie in that box.
            ItemStack dropped = world.server.overworld().getEntitiesOfClass(ItemEntity.class,
                    world.player.getBoundingBox().inflate(8), item -> true).getFirst().getItem();
            assertEquals(chart.get(EchoComponents.CHART_DATA), dropped.get(EchoComponents.CHART_DATA));
            assertEquals(EchoChartLook.SIZE_LARGE, dropped.get(EchoComponents.CHART_LOOK).size());
        }
    }

    // Job 24: failure path: a blank chart holds no data and is sent to no one
    @Test
    void blankChartIsSentToNoOne() {
        try (EchoTestWorld world = new EchoTestWorld()) {
            world.type("/give echoes_beneath:echo_chart");
            EchoChartBlockEntity block = SoundingTableTest.placeChart(world, world.player.getMainHandItem());
            // A chart given by command carries no chart data, so the block entity's chart is null.
            assertNull(block.chart());
            // The whole received-payload list must be empty, not just free of shape payloads.
            assertTrue(world.player.receivedPayloads.isEmpty());
        }
    }
}
