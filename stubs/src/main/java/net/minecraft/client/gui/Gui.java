// Stand-in for the game's in-game HUD (net.minecraft.client.gui.Gui): only what the mod calls.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

import org.jetbrains.annotations.Nullable;

/** The HUD layer of the client; here it only answers which screen is showing. */
public class Gui {
    private final Minecraft minecraft;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** The open screen, or null when the player is in the world. */
    public @Nullable Screen screen() {
        return minecraft.screen;
    }
}
