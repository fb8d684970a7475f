package dev.telvivio.echoesbeneath.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.telvivio.echoesbeneath.EchoTestWorld;
import dev.telvivio.echoesbeneath.blockentity.EchoChartBlockEntity;
import dev.telvivio.echoesbeneath.chart.EchoChartData;
import dev.telvivio.echoesbeneath.chart.EchoChartPreview;
import dev.telvivio.echoesbeneath.client.screen.SoundingTableScreen;
import dev.telvivio.echoesbeneath.item.EchoLensStacks;
import dev.telvivio.echoesbeneath.memory.EchoMemoryReference;
import dev.telvivio.echoesbeneath.network.ChartShapePayload;
import dev.telvivio.echoesbeneath.registry.EchoComponents;

import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** The sounding table; also home of the shared recipe (a memory over water, a chart drawn from it). */
public class SoundingTableTest {
    /** Where {@link #placeChart} puts a chart. */
    public static final BlockPos CHART = new BlockPos(0, 64, 3);

    /** Uses {@code stack} (empty: the bare hand) on the top of the block at {@code pos}, then ticks once. */
    public static void use(EchoTestWorld world, BlockPos pos, ItemStack stack) {
        world.player.gameMode.useItemOn(world.player, world.server.overworld(), stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        world.tick(1);
    }

    /** Places the table block {@code id} next to the player, uses it with what the player holds and returns the menu. */
    public static AbstractContainerMenu openTable(EchoTestWorld world, String id) {
        world.type("/setblock 0 64 -3 " + id);
        use(world, new BlockPos(0, 64, -3), world.player.getMainHandItem());
        return world.player.containerMenu;
    }

    /** Opens the table block {@code id} with the player's lens shift-clicked into it, synced to the screen. */
    public static AbstractContainerMenu openWithLens(EchoTestWorld world, String id) {
        AbstractContainerMenu menu = openTable(world, id);
        shiftIn(world, menu, EchoLensStacks::isLens);
        world.tick(1);
        return menu;
    }

    /** Shift-clicks the first stack of the player's inventory that {@code wanted} accepts into the open menu. */
    public static void shiftIn(EchoTestWorld world, AbstractContainerMenu menu, Predicate<ItemStack> wanted) {
        for (int slot = menu.slots.size() - 36; slot < menu.slots.size(); slot++) {
            if (wanted.test(menu.getSlot(slot).getItem())) {
                menu.clicked(slot, 0, ClickType.QUICK_MOVE, world.player);
                return;
            }
        }
        throw new AssertionError("nothing to shift-click");
    }

    /** Records a memory around a water block with a sound played in it, then opens a sounding table with the lens in. */
    public static SoundingTableMenu tableWithMemory(EchoTestWorld world) {
        world.type("/setblock 1 63 1 minecraft:water");
        world.type("/echo give");
        world.type("/echo start_recording");
        world.tick(20);
        world.server.overworld().playSound(null, new BlockPos(1, 64, 1), SoundEvents.AMETHYST_BLOCK_HIT,
                SoundSource.BLOCKS, 1.0F, 1.0F);
        world.tick(20);
        world.type("/echo stop_recording");
        world.tick(200);
        return (SoundingTableMenu) openWithLens(world, "echoes_beneath:sounding_table");
    }

    /** A chart drawn at the sounding table from a memory over water (closing the table hands it to the player). */
    public static ItemStack drawChart(EchoTestWorld world) {
        SoundingTableMenu menu = tableWithMemory(world);
        Minecraft.getInstance().gameMode.handleInventoryButtonClick(menu.containerId, SoundingTablePlan.EXTRACT);
        ItemStack chart = menu.chart().copy();
        world.player.closeContainer();
        world.tick(1);
        return chart;
    }

    /** Places {@code chart} on the grass under {@link #CHART} and returns its block entity after 20 ticks. */
    public static EchoChartBlockEntity placeChart(EchoTestWorld world, ItemStack chart) {
        world.player.receivedPayloads.clear();
        use(world, CHART.below(), chart);
        world.tick(19);
        return (EchoChartBlockEntity) world.server.overworld().getBlockEntity(CHART);
    }

    // Job 23: the table opens its menu; select and window send previews; extract a chart and put it back
    @Test
    void soundingTableDrawsAChartFromAMemoryAndTakesItBack() {
        try (EchoTestWorld world = new EchoTestWorld()) {
            SoundingTableMenu menu = tableWithMemory(world);
            assertInstanceOf(SoundingTableScreen.class, Minecraft.getInstance().screen);
            EchoMemoryReference memory = menu.memories().getFirst();
            world.player.receivedPayloads.clear();
            var client = Minecraft.getInstance().gameMode;
            client.handleInventoryButtonClick(menu.containerId, SoundingTablePlan.selectButton(0));
            client.handleInventoryButtonClick(menu.containerId, SoundingTablePlan.lowestButton(62, menu.floor()));
            assertEquals(62, menu.lowestY());
            assertTrue(world.player.receivedPayloads.stream().allMatch(payload -> payload instanceof ChartShapePayload
                    shape && shape.target() == EchoChartPreview.MENU_TARGET && shape.chunk().length > 0));
            assertEquals(2, world.player.receivedPayloads.size());

            client.handleInventoryButtonClick(menu.containerId, SoundingTablePlan.EXTRACT);
            EchoChartData chart = menu.chart().get(EchoComponents.CHART_DATA);
            assertEquals(memory.memoryId(), chart.memoryId());
            assertEquals(62, chart.lowestY());
            assertTrue(chart.soundedBlocks() > 0);
            assertTrue(menu.memories().isEmpty());

            client.handleInventoryButtonClick(menu.containerId, SoundingTablePlan.EXTRACT);
            assertTrue(menu.chart().isEmpty());
            assertEquals(memory.memoryId(), menu.memories().getFirst().memoryId());
        }
    }

    // Job 23: failure path: with no lens in the table there is nothing to extract
    @Test
    void soundingTableWithoutALensExtractsNothing() {
        try (EchoTestWorld world = new EchoTestWorld()) {
            AbstractContainerMenu menu = openTable(world, "echoes_beneath:sounding_table");
            assertFalse(menu.clickMenuButton(world.player, SoundingTablePlan.EXTRACT));
            assertTrue(menu.getSlot(SoundingTableMenu.RESULT_SLOT).getItem().isEmpty());
        }
    }

    // Job 23: failure path: with charts disabled by the server config, the extract button makes no chart
    @Test
    void soundingTableExtractsNothingWhenChartsAreDisabled() {
        try (EchoTestWorld world = new EchoTestWorld()) {
            SoundingTableMenu menu = tableWithMemory(world);
            try {
                EchoTestWorld.serverConfig("allowCharts=false");
                assertFalse(menu.clickMenuButton(world.player, SoundingTablePlan.EXTRACT));
                assertTrue(menu.chart().isEmpty());
                assertEquals(1, menu.memories().size());
            } finally {
                EchoTestWorld.serverConfig();
            }
        }
    }

    @Test
    void soundingWindowIsClampedToTheMemoryAndNeverCrosses() {
        try (EchoTestWorld world = new EchoTestWorld()) {
            SoundingTableMenu menu = tableWithMemory(world);
            EchoMemoryReference memory = menu.memories().getFirst();
            assertEquals(memory.center().getY() - memory.verticalRadius(), menu.floor());
            assertEquals(memory.center().getY() + memory.verticalRadius(), menu.ceiling());
            // A slider offset past the range is held at its last step.
            assertEquals(SoundingTablePlan.LOWEST_BASE + 1023, SoundingTablePlan.lowestButton(5000, menu.worldBottom()));
            assertEquals(SoundingTablePlan.HIGHEST_BASE, SoundingTablePlan.highestButton(-500, menu.worldBottom()));
            // The lower handle stops at the upper one, and the upper one at the lower one.
            menu.clickMenuButton(world.player, SoundingTablePlan.highestButton(menu.floor() + 4, menu.floor()));
            menu.clickMenuButton(world.player, SoundingTablePlan.lowestButton(menu.ceiling(), menu.floor()));
            assertEquals(menu.floor() + 4, menu.lowestY());
            menu.clickMenuButton(world.player, SoundingTablePlan.highestButton(menu.floor(), menu.floor()));
            assertEquals(menu.floor() + 4, menu.highestY());
            // Selecting a slot the lens does not hold is no button at all.
            assertFalse(menu.clickMenuButton(world.player, SoundingTablePlan.selectButton(1)));
        }
    }
}
