package dev.telvivio.echoesbeneath.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.telvivio.echoesbeneath.blockentity.EchoChartBlockEntity;
import dev.telvivio.echoesbeneath.chart.EchoChartLook;
import dev.telvivio.echoesbeneath.client.chart.ClientChartShapes;
import dev.telvivio.echoesbeneath.client.chart.EchoChartModel;
import dev.telvivio.echoesbeneath.client.config.EchoClientConfig;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Draws the chart block: the captured structure's model floating over the block, with an optional
 * aura around it.
 *
 * <p>Buried cells are skipped ({@link EchoChartModel#isBuried}), and the block budget
 * ({@link EchoClientConfig#chartBlockBudget()}) caps how many cells are drawn.
 */
public class EchoChartBlockRenderer implements BlockEntityRenderer<EchoChartBlockEntity, EchoChartRenderState> {

    /** One full bob cycle, in ticks (about six seconds). */
    private static final float BOB_PERIOD_TICKS = 120.0F;

    /** Peak vertical drift, as a fraction of the look's model scale. */
    private static final double BOB_HEIGHT = 0.045;

    /** Degrees of turn per step the player turns the chart. */
    private static final float DEGREES_PER_STEP = 22.5F;

    /** Extra reach, in blocks, added to the model's half width when sizing the aura. */
    private static final float AURA_MARGIN = 0.06F;

    public EchoChartBlockRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public EchoChartRenderState createRenderState() {
        return new EchoChartRenderState();
    }

    @Override
    public void extractRenderState(EchoChartBlockEntity chart, EchoChartRenderState state,
                                   float partialTick, Vec3 cameraPosition,
                                   ModelFeatureRenderer.CrumblingOverlay crumbling) {
        BlockEntityRenderer.super.extractRenderState(chart, state, partialTick, cameraPosition, crumbling);
        // Only a missing chart hides the block. A chart whose client model is not cached yet still
        // draws its aura.
        state.drawn = chart.chart() != null;
        // The client-side model cached for this block position, if any.
        state.model = ClientChartShapes.of(chart.getBlockPos().asLong());
        state.look = chart.look();
        state.age = chart.age(partialTick);
        state.turn = chart.turn();
    }

    @Override
    public void submit(EchoChartRenderState state, PoseStack poseStack, SubmitNodeCollector submits,
                       CameraRenderState camera) {
        if (!state.drawn) {
            return;
        }

        EchoChartModel model = state.model;
        EchoChartLook look = state.look;
        float age = state.age;
        // Without a model the brightness falls back to 1, so the aura renders at full strength.
        float brightness = model == null ? 1.0F : model.brightness();
        // Dividing by the widest extent makes the model's largest side equal modelScale. For
        // example, modelScale 1.0 and widest 16 give a scale of 0.0625.
        float scale = model == null ? look.modelScale() : look.modelScale() / model.widest();
        // Half the larger horizontal footprint, in blocks after scaling. For example, spanX 10,
        // spanZ 6, widest 10 and modelScale 1 give 10 * 0.5 * 0.1 = 0.5.
        float halfWide = model == null
                ? look.modelScale() * 0.5F
                : Math.max(model.spanX(), model.spanZ()) * 0.5F * scale;
        // The bob is scaled by modelScale, so with modelScale 1 the model drifts ±0.045 blocks
        // around restHeight.
        double lift = look.restHeight()
                + (look.drifts() ? bob(age) * look.modelScale() : 0.0);

        poseStack.pushPose();
        poseStack.translate(0.5, 0.0, 0.5);

        // The aura is submitted before the empty-model return and before lift, turn and scale. It
        // therefore stays centred on the block, unrotated, even when no cells are drawn.
        if (EchoClientConfig.values().showChartAura() && (look.runs() || look.motes())) {
            EchoChartAura.render(poseStack, submits, age, look.motes(), look.runs(),
                    camera.orientation, brightness, Math.min(look.boxReach(), halfWide + AURA_MARGIN),
                    look.boxFloor(), look.boxCeiling());
        }

        // The pose must be popped on this path too, or the caller's stack is left unbalanced.
        if (model == null || model.size() == 0) {
            poseStack.popPose();
            return;
        }

        // Order matters: lift, rotate, scale, then recentre in cell units. This makes the rotation
        // pivot on the model's horizontal centre rather than its minimum corner.
        poseStack.translate(0.0, lift, 0.0);
        // At 22.5 degrees per step, 16 turn steps make a full circle. The continuous spin is added
        // on top.
        poseStack.mulPose(Axis.YP.rotationDegrees(state.turn * DEGREES_PER_STEP
                + age * look.spinDegreesPerTick()));
        poseStack.scale(scale, scale, scale);
        // This runs after scale, so spans are in model cells. It moves the model's centre onto the
        // pivot.
        poseStack.translate(-model.spanX() * 0.5F, -model.spanY() * 0.5F, -model.spanZ() * 0.5F);

        EchoChartGeometry.emit(model, submits, poseStack);
        poseStack.popPose();
    }

    /** Sine drift over one {@link #BOB_PERIOD_TICKS} cycle, peaking at {@link #BOB_HEIGHT}. */
    private static double bob(float age) {
        // At age 30, a quarter of the period, this returns the full 0.045. At age 60 it returns
        // about 0.
        return Mth.sin(age / BOB_PERIOD_TICKS * Mth.TWO_PI) * BOB_HEIGHT;
    }

    @Override
    public int getViewDistance() {
        return EchoClientConfig.values().chartDistance();
    }

    @Override
    public boolean shouldRenderOffScreen() {
        // The model floats above its block, so it can be on screen while the block itself is
        // culled.
        return true;
    }
}
