// Stand-in for the game's block model render state (net.minecraft.client.renderer.block.BlockModelRenderState): only what the mod calls.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** A block model ready to submit, filled by {@link BlockModelResolver#update}; empty submits nothing. */
public class BlockModelRenderState {
    @Nullable
    BlockState state;
    @Nullable
    RenderType renderType;

    public boolean isEmpty() {
        return state == null || renderType == null;
    }

    public void clear() {
        state = null;
        renderType = null;
    }

    @Nullable
    public BlockState state() {
        return state;
    }

    /** Submits the model, untinted, through {@code collector} at the pose. */
    public void submit(PoseStack pose, SubmitNodeCollector collector, int light, int overlay, int outlineColor) {
        if (isEmpty()) {
            return;
        }
        collector.submitBlockModel(pose, renderType, state, 0xFFFFFFFF, light, overlay, outlineColor);
    }
}
