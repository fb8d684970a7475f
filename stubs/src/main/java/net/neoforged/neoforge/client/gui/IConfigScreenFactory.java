// Stand-in for NeoForge's config screen extension point (net.neoforged.neoforge.client.gui.IConfigScreenFactory): only what the mod calls.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.ModContainer;

/** Builds a mod's config screen, opened from the mod list over {@code modListScreen}. */
@FunctionalInterface
public interface IConfigScreenFactory {
    Screen createScreen(ModContainer container, Screen modListScreen);
}
