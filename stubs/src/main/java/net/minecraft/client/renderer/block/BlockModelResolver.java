// Stand-in for the game's block model resolver (net.minecraft.client.renderer.block.BlockModelResolver): only what the mod calls.
package net.minecraft.client.renderer.block;

import net.minecraft.client.renderer.block.model.BlockDisplayContext;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.level.block.state.BlockState;

/** Fills block model render states from the model manager. */
public class BlockModelResolver {
    private final ModelManager models;

    public BlockModelResolver(ModelManager models) {
        this.models = models;
    }

    /** Points {@code renderState} at the model of {@code state}; states without a model leave it empty. */
    public void update(BlockModelRenderState renderState, BlockState state, BlockDisplayContext context) {
        renderState.clear();
        renderState.renderType = models.blockRenderType(state);
        if (renderState.renderType != null) {
            renderState.state = state;
        }
    }
}
