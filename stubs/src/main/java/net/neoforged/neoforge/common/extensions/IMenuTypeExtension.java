// Stand-in for NeoForge's menu type extension (net.neoforged.neoforge.common.extensions.IMenuTypeExtension): only what the mod calls.
package net.neoforged.neoforge.common.extensions;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.network.IContainerFactory;

/**
 * Menu types whose client-side menu is built from the extra data the server wrote in
 * {@code openMenu}.
 */
public interface IMenuTypeExtension<T> {
    /**
     * A menu type whose client factory reads the opening data; {@code type.create(id, inventory)}
     * (no data) passes a null buffer.
     */
    static <T extends AbstractContainerMenu> MenuType<T> create(IContainerFactory<T> factory) {
        return new MenuType<>((MenuType.DataMenuSupplier<T>) factory::create);
    }

    /** What the client does on receiving the open-menu packet: builds the menu from the data. */
    static <T extends AbstractContainerMenu> T createClientMenu(MenuType<T> type, int containerId, Inventory inventory,
            RegistryFriendlyByteBuf data) {
        return type.create(containerId, inventory, data);
    }
}
