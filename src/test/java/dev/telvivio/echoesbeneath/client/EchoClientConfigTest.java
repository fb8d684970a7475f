/*
 * Drives the client settings screen and the settings file. A helper clicks widgets by their label
 * at a chosen point inside their bounds. Results are read both from EchoClientConfig.values() and
 * from the lines written to the config file. One test checks that Done saves and that Escape from
 * the mod list's entry discards changes; the other feeds the file bad values and checks how
 * loading repairs them. Each test resets the config in finally so later tests start from defaults.
 */
package dev.telvivio.echoesbeneath.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.telvivio.echoesbeneath.EchoTestWorld;
import dev.telvivio.echoesbeneath.client.config.EchoClientConfig;
import dev.telvivio.echoesbeneath.client.config.EchoClientConfigValues;
import dev.telvivio.echoesbeneath.client.screen.EchoConfigScreen;
import dev.telvivio.echoesbeneath.platform.EchoPlatforms;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import standin.StandinLoader;

class EchoClientConfigTest {

    /** Left-clicks the widget whose label starts with {@code label}, at {@code across} of its width. */
    static void click(Screen screen, String label, double across) {
        // The first child whose text starts with the label wins; a missing label throws
        // NoSuchElementException.
        AbstractWidget widget = screen.children().stream()
                .filter(child -> child.getMessage().getString().startsWith(label)).findFirst().orElseThrow();
        // The click lands at across of the widget's width: 0.0 hits its left pixel, 1.0 its right
        // pixel because width - 1 keeps it inside, and 0.5 its middle; it is one pixel below the
        // top, with button 0, the left one.
        screen.mouseClicked(new MouseButtonEvent(widget.getX() + across * (widget.getWidth() - 1),
                widget.getY() + 1, 0), false);
    }

    private static Path file() {
        return EchoPlatforms.configDirectory().resolve(EchoClientConfig.FILE_NAME);
    }

    // Job 26: the K key opens the settings; a slider and a toggle set, Done saves; from the mod list, Esc discards
    @Test
    void settingsScreenSavesOnDoneAndDiscardsOnEscape() throws Exception {
        try (EchoTestWorld world = new EchoTestWorld()) {
            Minecraft client = Minecraft.getInstance();
            client.pressKey(GLFW.GLFW_KEY_K);
            // The screen is checked only after a tick has passed for the key press.
            world.tick(1);
            assertInstanceOf(EchoConfigScreen.class, client.screen);
            // A click at the far left of the slider sets the darkness strength to its lowest
            // value, 0.
            click(client.screen, "Darkness strength", 0.0);
            // The toggle starts on, as the malformed-value test shows, so one click turns it off.
            click(client.screen, "Hide sky in playback", 0.5);
            click(client.screen, "Done", 0.5);
            // Opened in game with no parent screen, Done leaves no screen open.
            assertNull(client.screen);
            assertEquals(0, EchoClientConfig.values().darknessStrength());
            assertFalse(EchoClientConfig.values().hideSkyDuringPlayback());
            assertTrue(Files.readAllLines(file()).containsAll(List.of("darknessStrength=0", "hideSkyDuringPlayback=false")));

            // An empty anonymous screen serves as the parent, so Escape can be shown to return to
            // it.
            Screen modList = new Screen(Component.literal("Mods")) { };
            ModContainer mod = StandinLoader.container("echoes_beneath");
            // The config screen comes from the mod container's IConfigScreenFactory extension,
            // with modList as its parent.
            client.setScreen(mod.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(mod, modList));
            // Moving the slider to its maximum changes only the screen's pending value; Escape
            // throws it away, so darkness stays at the 0 saved earlier.
            click(client.screen, "Darkness strength", 1.0);
            client.pressKey(GLFW.GLFW_KEY_ESCAPE);
            assertSame(modList, client.screen);
            assertEquals(0, EchoClientConfig.values().darknessStrength());
        } finally {
            // Restores default values even when an assertion fails, so later tests don't inherit
            // the saved settings.
            EchoClientConfig.apply(EchoClientConfig.defaults());
        }
    }

    @Test
    void outOfRangeValuesAreClampedMalformedOnesDefaultedAndTheFileRewritten() throws Exception {
        try (EchoTestWorld world = new EchoTestWorld()) {
            Files.write(file(), List.of("waveTexelBudget=500", "darknessStrength=-5", "waveDetail=many",
                    "hideSkyDuringPlayback=no"));
            EchoClientConfig.load();
            EchoClientConfigValues values = EchoClientConfig.values();
            // 500 is below the allowed range and is clamped up to 2000.
            assertEquals(2000, values.waveTexelBudget());
            assertEquals(0, values.darknessStrength());
            // "many" isn't a number, so waveDetail falls back to 8.
            assertEquals(8, values.waveDetail());
            // "no" isn't read as false; the unreadable value falls back to true.
            assertTrue(values.hideSkyDuringPlayback());
            // Loading rewrites the file with the corrected values.
            assertTrue(Files.readAllLines(file()).containsAll(List.of("waveTexelBudget=2000", "waveDetail=8")));
        } finally {
            // Deleting the file and loading again brings back the defaults for the tests that
            // follow.
            Files.deleteIfExists(file());
            EchoClientConfig.load();
        }
    }
}
