// Stand-in for the game's model manager (net.minecraft.client.resources.model.ModelManager): what the stand-in renderers use.
package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * The loaded models. There are no model files here: a block state's model is its render shape and
 * occlusion, which pick the render type it is drawn with.
 */
public class ModelManager {
    public ModelManager() {
    }

    /**
     * The render type of a block state's model, or null when it has none (air, and blocks whose
     * render shape is invisible, such as liquids): solid for occluding blocks, cutout otherwise.
     */
    @Nullable
    public RenderType blockRenderType(BlockState state) {
        if (state.isAir() || state.getRenderShape() == RenderShape.INVISIBLE) {
            return null;
        }
        return state.canOcclude() ? RenderTypes.SOLID : RenderTypes.CUTOUT;
    }
}
