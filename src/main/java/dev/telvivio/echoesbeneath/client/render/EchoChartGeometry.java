package dev.telvivio.echoesbeneath.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.telvivio.echoesbeneath.client.chart.EchoChartModel;
import dev.telvivio.echoesbeneath.client.config.EchoClientConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.BlockModelRenderState;
import net.minecraft.client.renderer.block.BlockModelResolver;
import net.minecraft.client.renderer.block.model.BlockDisplayContext;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.LightCoordsUtil;

/**
 * Submits a {@link EchoChartModel} to a {@link SubmitNodeCollector} — one vanilla block model per
 * captured cell, at that cell's offset from the model's minimum corner.
 */
public final class EchoChartGeometry {

    /** Maximum block-light level. */
    private static final int FULL_BLOCK_LIGHT = 15;

    private EchoChartGeometry() {
    }

    /**
     * The block-light level the chart renders at. Compresses the model's brightness through a soft
     * shoulder rather than hard-clipping it.
     */
    private static int levelFor(float brightness) {
        float wanted = Math.clamp(brightness, 0.0F, 1.0F);
        // Curve 15 * 4b / (1 + 3b). It maps b = 0 to 0, 0.25 to 8.57 (rounded to 9), 0.5 to 12 and
        // 1 to 15, so low brightness rises quickly and high brightness saturates smoothly.
        return Math.round(FULL_BLOCK_LIGHT * (4.0F * wanted) / (1.0F + 3.0F * wanted));
    }

    public static void emit(EchoChartModel model, SubmitNodeCollector submits, PoseStack poseStack) {
        BlockModelResolver blocks = new BlockModelResolver(Minecraft.getInstance().getModelManager());
        // Sky light is packed as 0, so only the computed block level lights the cells.
        int light = LightCoordsUtil.pack(levelFor(model.brightness()), 0);
        int budget = EchoClientConfig.values().chartBlockBudget();
        int drawn = 0;
        // The budget counts drawn cells only. Buried cells are skipped without using it, and a
        // budget of 0 or less draws nothing.
        for (int index = 0; index < model.size() && drawn < budget; index++) {
            int cell = model.cellAt(index);
            if (model.isBuried(cell)) {
                continue;
            }
            poseStack.pushPose();
            // Offsets are in model cells. The caller's pose is already scaled and recentred, so
            // one unit equals one cell.
            poseStack.translate(EchoChartModel.cellX(cell), EchoChartModel.cellY(cell), EchoChartModel.cellZ(cell));
            BlockModelRenderState modelState = new BlockModelRenderState();
            // The block state is looked up by list index, while position and burial are looked up
            // by the packed cell.
            blocks.update(modelState, model.stateAt(index), BlockDisplayContext.create());
            modelState.submit(poseStack, submits, light, OverlayTexture.NO_OVERLAY, 0);
            // Then the cell's fluid, at the same light.
            EchoChartFluid.emit(model, submits, poseStack, model.stateAt(index), cell, light);
            poseStack.popPose();
            drawn++;
        }
    }
}
