// Stand-in for the game's picture-in-picture renderer (net.minecraft.client.gui.render.pip.PictureInPictureRenderer): only what the mod calls.
package net.minecraft.client.gui.render.pip;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;

/**
 * Draws one kind of picture-in-picture state into its own little scene. {@link #prepare} gives
 * subclasses a pose already scaled by the state's scale and, through {@link #collector()}, the
 * collector the scene is submitted to; no pixels are drawn.
 */
public abstract class PictureInPictureRenderer<S extends PictureInPictureRenderState> {
    private SubmitNodeCollector collector;

    protected PictureInPictureRenderer() {
    }

    /** The state class this renderer draws. */
    public abstract Class<S> getRenderStateClass();

    /** Submits the state's scene with the given pose. */
    protected abstract void renderToTexture(S state, PoseStack pose);

    /** The collector of the scene being drawn; only valid inside {@link #renderToTexture}. */
    protected SubmitNodeCollector collector() {
        if (collector == null) {
            throw new IllegalStateException("No picture-in-picture scene is being drawn");
        }
        return collector;
    }

    /** Draws the state onto {@code collector}: scales a fresh pose by the state's scale, then renders. */
    public final void prepare(S state, SubmitNodeCollector collector) {
        PoseStack pose = new PoseStack();
        pose.scale(state.scale(), state.scale(), state.scale());
        this.collector = collector;
        try {
            renderToTexture(state, pose);
        } finally {
            this.collector = null;
        }
    }
}
