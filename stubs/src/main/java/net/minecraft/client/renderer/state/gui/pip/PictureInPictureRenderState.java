// Stand-in for the game's picture-in-picture state (net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState): only what the mod calls.
package net.minecraft.client.renderer.state.gui.pip;

import net.minecraft.client.gui.navigation.ScreenRectangle;

import org.jetbrains.annotations.Nullable;

/**
 * A scene drawn off-screen by a registered picture-in-picture renderer and shown in the GUI
 * rectangle x0..x1, y0..y1.
 */
public interface PictureInPictureRenderState {
    int x0();

    int x1();

    int y0();

    int y1();

    /** Model units to GUI pixels. */
    float scale();

    @Nullable ScreenRectangle scissorArea();

    @Nullable ScreenRectangle bounds();

    /**
     * The rectangle x0..x1, y0..y1 cut to the scissor area (when there is one); null when
     * nothing of it is left.
     */
    static @Nullable ScreenRectangle getBounds(int x0, int y0, int x1, int y1, @Nullable ScreenRectangle scissorArea) {
        ScreenRectangle area = new ScreenRectangle(x0, y0, x1 - x0, y1 - y0);
        return scissorArea == null ? area : scissorArea.intersection(area);
    }
}
