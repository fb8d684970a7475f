/*
 * Drives the three table screens and the chart look screen through simulated left clicks. It then
 * checks the effect on the server-side menu or block entity, or checks that nothing was sent. The
 * click helper turns a point given relative to a screen's panel into a screen position, assuming
 * the panel is centred in the GUI. Button positions come from the layout classes, so these tests
 * follow any change to the layouts. Each test opens its screen through helpers shared with the
 * sounding table tests before clicking.
 */
package dev.telvivio.echoesbeneath.client;

import static dev.telvivio.echoesbeneath.menu.SoundingTableTest.CHART;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.telvivio.echoesbeneath.EchoTestWorld;
import dev.telvivio.echoesbeneath.blockentity.EchoChartBlockEntity;
import dev.telvivio.echoesbeneath.chart.EchoChartLook;
import dev.telvivio.echoesbeneath.menu.ChartLookLayout;
import dev.telvivio.echoesbeneath.menu.ChartLookMenu;
import dev.telvivio.echoesbeneath.menu.ResonanceTableLayout;
import dev.telvivio.echoesbeneath.menu.ResonanceTableMenu;
import dev.telvivio.echoesbeneath.menu.SoundingTableLayout;
import dev.telvivio.echoesbeneath.menu.SoundingTableMenu;
import dev.telvivio.echoesbeneath.menu.SoundingTableTest;
import dev.telvivio.echoesbeneath.registry.EchoSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RecordingSubmitNodeCollector.Kind;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class EchoTableScreensTest {

    /** A left click on the open screen at ({@code x}, {@code y}) of its centred panel. */
    static void click(int panelWidth, int panelHeight, int x, int y) {
        // The panel's left edge is half the spare width, rounded down, and 2 is added on each
        // axis; for example, a 176-wide panel in a 320-wide GUI puts x = 10 at 72 + 10 + 2 = 84.
        Minecraft.getInstance().screen.mouseClicked(new MouseButtonEvent(
                (Minecraft.GUI_WIDTH - panelWidth) / 2 + x + 2, (Minecraft.GUI_HEIGHT - panelHeight) / 2 + y + 2, 0), false);
    }

    // Job 31: the sounding table screen shows the preview on its chart stage and its button extracts a chart
    @Test
    void soundingTableScreenStagesThePreviewAndExtracts() {
        try (EchoTestWorld world = new EchoTestWorld()) {
            SoundingTableMenu menu = SoundingTableTest.tableWithMemory(world);
            // One frame must be rendered before the picture submits hold the preview's block
            // models.
            Minecraft.getInstance().renderFrame();
            assertFalse(Minecraft.getInstance().gameRenderer.pictureSubmits().nodes(Kind.BLOCK_MODEL).isEmpty());

            click(SoundingTableLayout.PANEL_WIDTH, SoundingTableLayout.PANEL_HEIGHT,
                    SoundingTableLayout.EXTRACT_X, SoundingTableLayout.EXTRACT_Y);
            // The chart slot is filled only if the click reached the server menu and the
            // extraction ran there.
            assertFalse(menu.chart().isEmpty());
        }
    }

    // Job 31: failure path: with no lens the sounding table's button is refused and sends nothing
    @Test
    void soundingTableScreenRefusesExtractWithoutALens() {
        try (EchoTestWorld world = new EchoTestWorld()) {
            // The table is opened without giving a lens first, so the extract button has nothing
            // to work on.
            SoundingTableTest.openTable(world, "echoes_beneath:sounding_table");
            click(SoundingTableLayout.PANEL_WIDTH, SoundingTableLayout.PANEL_HEIGHT,
                    SoundingTableLayout.EXTRACT_X, SoundingTableLayout.EXTRACT_Y);
            // No button click reached the game mode, so nothing was sent to the server; the
            // refusal shows only as the deny sound.
            assertTrue(Minecraft.getInstance().gameMode.buttonClicks.isEmpty());
            assertTrue(Minecraft.getInstance().getSoundManager().played.stream()
                    .anyMatch(sound -> sound.sound().equals(EchoSounds.TABLE_DENY.location())));
        }
    }

    // Job 31: the resonance table screen's plus and minus buttons step the server menu's upgrades
    @Test
    void resonanceTableScreenStepsUpgrades() {
        try (EchoTestWorld world = new EchoTestWorld()) {
            world.type("/echo give");
            ResonanceTableMenu menu = (ResonanceTableMenu) SoundingTableTest.openWithLens(world, "echoes_beneath:resonance_table");
            // Two clicks on plus then one on minus in row 3 step vision 0 → 1 → 2 → 1, which is
            // what the assertion expects.
            for (int x : new int[] {ResonanceTableLayout.PLUS_X, ResonanceTableLayout.PLUS_X, ResonanceTableLayout.MINUS_X}) {
                click(ResonanceTableLayout.PANEL_WIDTH, ResonanceTableLayout.PANEL_HEIGHT, x, ResonanceTableLayout.rowY(3));
            }
            assertEquals(1, menu.targetUpgrades().vision());
        }
    }

    // Job 31: the chart look screen's five rows each change one setting of the chart
    @Test
    void chartLookScreenRowsChangeTheChartsLook() {
        try (EchoTestWorld world = new EchoTestWorld()) {
            // A chart block is placed so that the shift-use on CHART with an empty hand opens the
            // look menu that the cast below relies on.
            world.type("/setblock 0 64 3 echoes_beneath:echo_chart");
            world.player.setShiftKeyDown(true);
            SoundingTableTest.use(world, CHART, ItemStack.EMPTY);
            // Each of the five rows is clicked once at the same x, so each setting moves one step
            // from where the chart started.
            for (int row = 0; row < 5; row++) {
                click(ChartLookLayout.PANEL_WIDTH, ChartLookLayout.PANEL_HEIGHT, ChartLookLayout.ROW_X, ChartLookLayout.rowY(row));
            }
            EchoChartLook changed = new EchoChartLook(false, EchoChartLook.SPIN_BRISK, false, false, EchoChartLook.SIZE_LARGE);
            assertEquals(changed, ((ChartLookMenu) world.player.containerMenu).look());
            // Comparing the block entity as well as the menu shows the new look was stored in the
            // world, not just held by the open menu.
            assertEquals(changed, ((EchoChartBlockEntity) world.server.overworld().getBlockEntity(CHART)).look());
        }
    }
}
