/*
 * Checks that translation keys resolve in the bundled en_us.json. First, every public field of
 * EchoTranslations and each upgrade's name, description and unit key must exist, and each unit key
 * must hold exactly one placeholder. It then starts a test world and collects components the code
 * really builds: the config screen's title and widget messages, replies to a recorded memory and a
 * round of /echo commands, and the held item's tooltip. Each of these is checked by
 * assertResolves.
 */
package dev.telvivio.echoesbeneath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.google.gson.Gson;

import dev.telvivio.echoesbeneath.client.screen.EchoConfigScreen;
import dev.telvivio.echoesbeneath.menu.ResonanceTableUpgrade;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.TooltipFlag;

import org.junit.jupiter.api.Test;

class EchoTranslationsTest {
    /**
     * Matches both %s and positional %2$s. For example, "%s of %2$s" counts 2. Other conversions
     * such as %d are not counted.
     */
    private static final Pattern PLACEHOLDER = Pattern.compile("%(\\d+\\$)?s");
    /**
     * Read once during class initialisation, so a missing resource fails the class before any test
     * runs.
     */
    private static final Map<String, String> LANG = readLang();

    @SuppressWarnings("unchecked")
    private static Map<String, String> readLang() {
        try (Reader reader = new InputStreamReader(EchoTranslationsTest.class.getResourceAsStream(
                "/assets/echoes_beneath/lang/en_us.json"), StandardCharsets.UTF_8)) {
            // Read into a raw Map, and placeholders then reads each value as a String, so the file
            // must be a flat object of strings.
            return new Gson().fromJson(reader, Map.class);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    private static int placeholders(String key) {
        String text = LANG.get(key);
        // A missing key fails here, with the key as the message, before anything is counted.
        assertNotNull(text, key);
        return (int) PLACEHOLDER.matcher(text).results().count();
    }

    /** Every mod key in the component (args and siblings too) is in en_us.json with as many %s as args, and none shows raw. */
    private static void assertResolves(Component component) {
        // Components without a key skip straight to their siblings.
        if (component instanceof MutableComponent mutable && mutable.getKey() != null) {
            // Argument counts are compared only for keys containing the mod id. The raw-key check
            // below applies to every key.
            if (mutable.getKey().contains(EchoesBeneath.MOD_ID)) {
                assertEquals(mutable.getArgs().length, placeholders(mutable.getKey()), mutable.getKey());
            }
            // A key that fails to translate renders as its own text, so finding the key in the
            // output means it did not resolve.
            assertFalse(component.getString().contains(mutable.getKey()), component::getString);
            // Component arguments are checked recursively. Other argument values need no lookup.
            for (Object arg : mutable.getArgs()) {
                if (arg instanceof Component argument) {
                    assertResolves(argument);
                }
            }
        }
        component.getSiblings().forEach(EchoTranslationsTest::assertResolves);
    }

    @Test
    void everyKeyTheCodeUsesResolvesInEnglishWithItsArguments() throws Exception {
        for (Field constant : EchoTranslations.class.getFields()) {
            // Only existence is required here, and the count is ignored. Every public field must
            // be static and hold a String, or this get or cast throws.
            placeholders((String) constant.get(null));
        }
        for (ResonanceTableUpgrade upgrade : ResonanceTableUpgrade.all()) {
            placeholders(upgrade.nameKey());
            placeholders(upgrade.descriptionKey());
            // A unit key must hold exactly one placeholder, positional or not.
            assertEquals(1, placeholders(upgrade.unitKey()), upgrade.unitKey());
        }
        try (EchoTestWorld world = new EchoTestWorld()) {
            Minecraft client = Minecraft.getInstance();
            // The screen is open only long enough to read its title and each child's message, then
            // it is closed again.
            client.setScreen(new EchoConfigScreen(null));
            List<Component> produced = new ArrayList<>(List.of(client.screen.getTitle()));
            client.screen.children().stream().map(AbstractWidget::getMessage).forEach(produced::add);
            client.setScreen(null);

            // Gives the player a lens and a memory, so the commands below have something to act
            // on.
            world.recordMemory();
            for (String command : List.of("status", "stop_recording", "stop_playback", "play_nearby", "debug_bounds",
                    "debug_sounds", "debug_entities", "recover_suppressed_mobs", "locate_structure nowhere")) {
                world.type("/echo " + command);
                world.tick(15);
            }
            // Every message the player received during the test is checked, not only the last.
            produced.addAll(world.player.messages);
            // The main-hand item's tooltip, built for the client level and player with the NORMAL
            // flag.
            produced.addAll(world.player.getMainHandItem().getTooltipLines(
                    Item.TooltipContext.of(client.level), client.player, TooltipFlag.NORMAL));
            produced.forEach(EchoTranslationsTest::assertResolves);
        }
    }
}
