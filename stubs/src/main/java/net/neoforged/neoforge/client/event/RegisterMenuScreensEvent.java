// Stand-in for NeoForge's menu screen registration event (net.neoforged.neoforge.client.event.RegisterMenuScreensEvent): only what the mod calls.
package net.neoforged.neoforge.client.event;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.Event;

/**
 * Mod-bus event binding menu types to screen constructors. Each binding is kept here and put into
 * {@link MenuScreens}, so a host can open the screen for a menu.
 */
public class RegisterMenuScreensEvent extends Event {
    private final Map<MenuType<?>, MenuScreens.ScreenConstructor<?, ?>> constructors = new LinkedHashMap<>();

    public <M extends AbstractContainerMenu, U extends Screen & MenuAccess<M>> void register(
            MenuType<? extends M> type, MenuScreens.ScreenConstructor<M, U> constructor) {
        constructors.put(type, constructor);
        MenuScreens.register(type, constructor);
    }

    /** What this event bound, in order. */
    public Map<MenuType<?>, MenuScreens.ScreenConstructor<?, ?>> getConstructors() {
        return Collections.unmodifiableMap(constructors);
    }
}
