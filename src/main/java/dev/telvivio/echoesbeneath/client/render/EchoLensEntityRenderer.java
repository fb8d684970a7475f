/*
 * Draws the lens entity's held item floating and animated. extractRenderState turns the entity's
 * tick age, spin and mode into bob, lean and scale values and resolves the item model for the
 * ground display context. submit then applies those values as pose transforms and submits the item
 * at full brightness. An entity with no lens draws nothing, including anything super.submit would
 * add.
 */
package dev.telvivio.echoesbeneath.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.telvivio.echoesbeneath.entity.EchoLensEntity;
import dev.telvivio.echoesbeneath.entity.EchoLensMode;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class EchoLensEntityRenderer extends EntityRenderer<EchoLensEntity, EchoLensRenderState> {
    private static final float HOVER_BOB_AMPLITUDE = 0.08F;
    private static final float HOVER_BOB_SPEED = 0.08F;
    private static final float RENDER_SCALE = 1.15F;
    private static final int FULL_BRIGHT = 0xF000F0;
    private static final float NUTATION_SPEED = 0.031F;
    private static final float NUTATION_DEGREES = 7.0F;
    private static final float BREATH_SPEED = 0.055F;
    private static final float BREATH_AMOUNT = 0.045F;
    private static final int HEARTBEAT_TICKS = 60;
    private static final float HEARTBEAT_DECAY = 7.0F;
    private static final float HEARTBEAT_AMOUNT = 0.13F;

    private final ItemModelResolver items;

    public EchoLensEntityRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.items = context.getItemModelResolver();
        this.shadowRadius = 0.0F;
    }

    @Override
    public EchoLensRenderState createRenderState() {
        return new EchoLensRenderState();
    }

    @Override
    public void extractRenderState(EchoLensEntity entity, EchoLensRenderState state, float partialTicks) {
        super.extractRenderState(entity, state, partialTicks);
        ItemStack stack = entity.getLens();
        state.hasLens = !stack.isEmpty();
        // When there is no lens, only the item state is cleared; the animation fields are left as
        // they are, and submit never reads them while hasLens is false.
        if (!state.hasLens) {
            state.lens.clear();
            return;
        }
        // Adding partialTicks keeps the sine waves moving smoothly between ticks. The bob swings
        // ±0.08 blocks about every 78.5 ticks, and the lean swings ±7 degrees about every 203.
        float age = entity.tickCount + partialTicks;
        state.spin = entity.getSpin();
        state.bob = (float) Math.sin(age * HOVER_BOB_SPEED) * HOVER_BOB_AMPLITUDE;
        state.lean = (float) Math.sin(age * NUTATION_SPEED) * NUTATION_DEGREES;
        // The scale ranges from 1.15 × 0.955 ≈ 1.10 up to 1.15 × 1.175 ≈ 1.35 when breath and
        // heartbeat peak together.
        state.scale = RENDER_SCALE * (1.0F + (float) Math.sin(age * BREATH_SPEED) * BREATH_AMOUNT
                + heartbeat(entity, age));
        this.items.updateForNonLiving(state.lens, stack, ItemDisplayContext.GROUND, entity);
    }

    @Override
    public void submit(EchoLensRenderState state, PoseStack poseStack, SubmitNodeCollector orderedRenderCommandQueue, CameraRenderState cameraRenderState) {
        if (!state.hasLens) {
            return;
        }
        // The transforms apply to the item in reverse order: scale, then lean about X, then spin
        // about Y, then the lift of 0.25 plus bob. Popping before super.submit keeps them off
        // anything the base renderer draws.
        poseStack.pushPose();
        poseStack.translate(0.0, state.bob + 0.25, 0.0);
        poseStack.mulPose(Axis.YP.rotationDegrees(state.spin));
        poseStack.mulPose(Axis.XP.rotationDegrees(state.lean));
        poseStack.scale(state.scale, state.scale, state.scale);
        // 0xF000F0 is packed full block light and full sky light, so the lens ignores the light
        // around it.
        state.lens.submit(poseStack, orderedRenderCommandQueue, FULL_BRIGHT, OverlayTexture.NO_OVERLAY, state.outlineColor);
        poseStack.popPose();
        super.submit(state, poseStack, orderedRenderCommandQueue, cameraRenderState);
    }

    private static float heartbeat(EchoLensEntity entity, float age) {
        // Only a recording lens that has finished arriving pulses.
        if (entity.getMode() != EchoLensMode.RECORDING || entity.isArriving()) {
            return 0.0F;
        }
        // sinceBeat runs from 0 to 1 over each 60-tick cycle. The pulse is 0.13 at the start of a
        // cycle and about 0.004 half-way through, then jumps back to 0.13 when age wraps.
        float sinceBeat = (age % HEARTBEAT_TICKS) / HEARTBEAT_TICKS;
        return (float) Math.exp(-sinceBeat * HEARTBEAT_DECAY) * HEARTBEAT_AMOUNT;
    }
}
