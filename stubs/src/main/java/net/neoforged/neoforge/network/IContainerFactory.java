// Stand-in for NeoForge's buffer-reading menu factory (net.neoforged.neoforge.network.IContainerFactory): only what the mod calls.
package net.neoforged.neoforge.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

/** Builds the client-side menu from the extra data the server wrote when opening it. */
@FunctionalInterface
public interface IContainerFactory<T extends AbstractContainerMenu> {
    T create(int containerId, Inventory inventory, RegistryFriendlyByteBuf data);
}
