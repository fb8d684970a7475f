// Stand-in for the game's GUI frame state (net.minecraft.client.renderer.state.gui.GuiRenderState): only what the mod calls.
package net.minecraft.client.renderer.state.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;

/** What one GUI frame submitted beyond plain draws: the picture-in-picture states, in order. */
public class GuiRenderState {
    public final List<PictureInPictureRenderState> picturesInPicture = new ArrayList<>();

    public void addPicturesInPictureState(PictureInPictureRenderState state) {
        picturesInPicture.add(state);
    }

    /** Empties the frame for the next one. */
    public void reset() {
        picturesInPicture.clear();
    }
}
