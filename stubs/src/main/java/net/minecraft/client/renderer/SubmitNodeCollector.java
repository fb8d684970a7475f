// Stand-in for the game's render submission queue (net.minecraft.client.renderer.SubmitNodeCollector): only what the mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Where renderers submit what they draw, at the pose's current transform. Colours are packed ARGB
 * tints (0xFFFFFFFF leaves a model as it is), light is packed light coordinates, overlay is packed
 * overlay coordinates. Block-model, item and entity render states submit through this.
 */
public interface SubmitNodeCollector {
    /** Geometry written by the caller: {@code renderer} receives the pose and a consumer for vertices. */
    void submitCustomGeometry(PoseStack pose, RenderType renderType, CustomGeometryRenderer renderer);

    /** One block's model. */
    void submitBlockModel(PoseStack pose, RenderType renderType, BlockState state, int color, int light,
            int overlay, int outlineColor);

    /** One item stack's model, as shown in {@code displayContext}. */
    void submitItem(PoseStack pose, RenderType renderType, ItemStack stack, ItemDisplayContext displayContext,
            int color, int light, int overlay, int outlineColor);

    /** An entity's model in the pose described by its render state. */
    void submitModel(PoseStack pose, RenderType renderType, EntityRenderState state, int color, int light,
            int overlay, int outlineColor);

    /** A round ground shadow of {@code radius} blocks under the pose origin. */
    void submitShadow(PoseStack pose, float radius);

    /** Writes custom geometry when its node is drawn. */
    @FunctionalInterface
    interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer consumer);
    }
}
