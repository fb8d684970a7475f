/*
 * Creates three menu types through the platform layer's blockPosMenu helper, passing each menu's
 * constructor, and registers them under mod ids.
 */
package dev.telvivio.echoesbeneath.registry;

import dev.telvivio.echoesbeneath.EchoesBeneath;
import dev.telvivio.echoesbeneath.menu.ChartLookMenu;
import dev.telvivio.echoesbeneath.menu.ResonanceTableMenu;
import dev.telvivio.echoesbeneath.menu.SoundingTableMenu;
import dev.telvivio.echoesbeneath.platform.EchoPlatforms;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.inventory.MenuType;

public final class EchoMenus {

    /**
     * These types are built while the class loads, and each one calls EchoPlatforms.registries().
     * The platform layer therefore has to be ready before this class is first used.
     */
    public static final MenuType<ResonanceTableMenu> RESONANCE_TABLE = EchoPlatforms.registries().blockPosMenu(ResonanceTableMenu::new);
    public static final MenuType<SoundingTableMenu> SOUNDING_TABLE = EchoPlatforms.registries().blockPosMenu(SoundingTableMenu::new);
    public static final MenuType<ChartLookMenu> CHART_LOOK = EchoPlatforms.registries().blockPosMenu(ChartLookMenu::new);

    private EchoMenus() {
    }

    /**
     * The ids resonance_table and sounding_table are also used for blocks and items. This is
     * allowed because the menu registry keeps its own id space.
     */
    public static void register() {
        Registry.register(BuiltInRegistries.MENU, EchoesBeneath.id("resonance_table"), RESONANCE_TABLE);
        Registry.register(BuiltInRegistries.MENU, EchoesBeneath.id("sounding_table"), SOUNDING_TABLE);
        Registry.register(BuiltInRegistries.MENU, EchoesBeneath.id("chart_look"), CHART_LOOK);
    }
}
