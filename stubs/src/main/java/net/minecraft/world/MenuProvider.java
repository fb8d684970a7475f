// Stand-in for the game's menu provider (net.minecraft.world.MenuProvider): only what the mod calls.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuConstructor;

/** Builds a server-side menu for a player, with a title. */
public interface MenuProvider extends MenuConstructor {
    Component getDisplayName();
}
