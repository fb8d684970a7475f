package dev.telvivio.echoesbeneath.client.screen;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.telvivio.echoesbeneath.client.chart.EchoChartModel;
import dev.telvivio.echoesbeneath.client.render.EchoChartGeometry;

import net.minecraft.client.gui.render.pip.PictureInPictureRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;

/**
 * Draws the sounding table's chart stage: the model submitted by {@link SoundingTableScreen},
 * turned by the state's pitch and yaw and centred on its own middle.
 */
public class EchoChartStageRenderer extends PictureInPictureRenderer<EchoChartStageRenderState> {

    /**
     * Does no work, so NeoForgeClientHooks can build one just to read the state class.
     */
    public EchoChartStageRenderer() {
    }

    @Override
    public Class<EchoChartStageRenderState> getRenderStateClass() {
        return EchoChartStageRenderState.class;
    }

    @Override
    protected void renderToTexture(EchoChartStageRenderState state, PoseStack pose) {
        EchoChartModel model = state.model();
        SubmitNodeCollector collector = collector();
        pose.pushPose();
        // Pitch first, then yaw, so dragging sideways spins the model about its own upright axis
        // while the tilt stays fixed toward the viewer.
        pose.mulPose(Axis.XP.rotationDegrees(state.pitch()));
        pose.mulPose(Axis.YP.rotationDegrees(state.yaw()));
        // Spans are in model cells, so this moves the model's centre onto the pivot, as the chart
        // block does in the world.
        pose.translate(-model.spanX() * 0.5F, -model.spanY() * 0.5F, -model.spanZ() * 0.5F);
        EchoChartGeometry.emit(model, collector, pose);
        pose.popPose();
    }
}
