// Stand-in for the game's menu-to-screen table (net.minecraft.client.gui.screens.MenuScreens): only what the mod calls.
package net.minecraft.client.gui.screens;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

import org.jetbrains.annotations.Nullable;

/** Which screen opens for which menu type; filled from {@code RegisterMenuScreensEvent}. */
public final class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new LinkedHashMap<>();

    private MenuScreens() {
    }

    /** Binds the menu type to the constructor, replacing an earlier binding. */
    public static <M extends AbstractContainerMenu, U extends Screen & MenuAccess<M>> void register(
            MenuType<? extends M> type, ScreenConstructor<M, U> constructor) {
        SCREENS.put(type, constructor);
    }

    public static @Nullable ScreenConstructor<?, ?> getConstructor(MenuType<?> type) {
        return SCREENS.get(type);
    }

    /** The screen for the menu (looked up by its type), or null when none is bound. */
    @SuppressWarnings("unchecked")
    public static <M extends AbstractContainerMenu> @Nullable Screen create(M menu, Inventory inventory, Component title) {
        ScreenConstructor<M, ?> constructor = (ScreenConstructor<M, ?>) SCREENS.get(menu.getType());
        return constructor == null ? null : constructor.create(menu, inventory, title);
    }

    /** Makes the menu's screen and shows it on the client; false when no screen is bound. */
    public static boolean open(AbstractContainerMenu menu, Inventory inventory, Component title) {
        Screen screen = create(menu, inventory, title);
        if (screen == null) {
            return false;
        }
        Minecraft.getInstance().setScreen(screen);
        return true;
    }

    /** Makes a menu's screen from the menu, the player's inventory and the title. */
    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen & MenuAccess<T>> {
        U create(T menu, Inventory inventory, Component title);
    }
}
