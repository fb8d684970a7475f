// Stand-in for the game's menu types (net.minecraft.world.inventory.MenuType): only what the mod calls.
package net.minecraft.world.inventory;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

/** Makes (client-side) menus of one kind, with or without extra opening data. */
public class MenuType<T extends AbstractContainerMenu> {
    private final DataMenuSupplier<T> constructor;

    /**
     * The game's MenuType constructor also takes a feature flag set; this stub takes only the
     * supplier.
     */
    public MenuType(MenuSupplier<T> constructor) {
        this.constructor = (containerId, inventory, data) -> constructor.create(containerId, inventory);
    }

    public MenuType(DataMenuSupplier<T> constructor) {
        this.constructor = constructor;
    }

    public T create(int containerId, Inventory inventory) {
        return this.constructor.create(containerId, inventory, null);
    }

    public T create(int containerId, Inventory inventory, RegistryFriendlyByteBuf data) {
        return this.constructor.create(containerId, inventory, data);
    }

    @FunctionalInterface
    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T create(int containerId, Inventory inventory);
    }

    @FunctionalInterface
    public interface DataMenuSupplier<T extends AbstractContainerMenu> {
        T create(int containerId, Inventory inventory, RegistryFriendlyByteBuf data);
    }
}
