package dev.telvivio.echoesbeneath.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.telvivio.echoesbeneath.client.platform.EchoRenderContext;
import dev.telvivio.echoesbeneath.client.playback.ClientPlaybackSession;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Renders the entity puppets of an active playback session through the context's submit collector,
 * wrapped in an {@link EchoSilhouetteCollector}.
 *
 * <p>Each puppet is positioned relative to the session region's center block, and its render state
 * is extracted directly before being submitted.</p>
 */
public final class EchoEntityRenderer {

    @SuppressWarnings("unused")
    private static final int SILHOUETTE_LIGHT = 0;

    private EchoEntityRenderer() {
    }

    /**
     * Submits the session's visible puppets. Does nothing without a submit collector, without
     * puppets, or before the darkness transition has started.
     */
    public static void render(EchoRenderContext context, ClientPlaybackSession session) {
        // Without a submit collector there is nowhere to send the puppets.
        if (context.submits() == null || session.puppets().isEmpty()) {
            return;
        }

        Minecraft client = Minecraft.getInstance();
        EntityRenderDispatcher dispatcher = client.getEntityRenderDispatcher();
        float partialTick = context.tickCounter().getGameTimeDeltaPartialTick(false);
        Vec3 cameraPosition = context.camera().pos;

        BlockPos center = session.region().center();
        PoseStack poseStack = context.matrixStack();
        // Puppets stay hidden until the darkness transition has begun.
        float presence = EchoDarkness.transitionProgress();
        // Progress is 0 before the darkness starts and when the last target is negligible. Puppets
        // only appear as the darkness rises.
        if (presence <= 0.0F) {
            return;
        }

        for (EchoEntityPuppet puppet : session.puppets()) {
            if (!puppet.isVisibleAt(session.currentTick())) {
                continue;
            }
            // Keyframes are relative to the centre block's integer corner, which is passed as the
            // world offset.
            puppet.updateTo(session.data().entityTimeline(), center.getX(), center.getY(), center.getZ(),
                    session.currentTick(), partialTick);
            renderPuppet(context, dispatcher, poseStack, puppet.entity(), cameraPosition, partialTick,
                    EchoReveal.of(session), presence);
        }
    }

    private static void renderPuppet(EchoRenderContext context, EntityRenderDispatcher dispatcher, PoseStack pose,
                                     Entity entity, Vec3 cameraPos, float partialTick, float reveal, float presence) {
        // Submit nothing when the silhouette look is invisible.
        EchoSilhouetteLook look = EchoSilhouetteLook.forEntity(reveal, presence);
        if (look.isInvisible()) {
            return;
        }
        pose.pushPose();
        // Place the puppet relative to the camera using its world position.
        pose.translate(
                entity.getX() - cameraPos.x,
                entity.getY() - cameraPos.y,
                entity.getZ() - cameraPos.z);

        // Extract the render state directly and submit it through the silhouette collector.
        dispatcher.submit(dispatcher.extractEntity(entity, partialTick), context.camera(), 0.0, 0.0, 0.0, pose,
                new EchoSilhouetteCollector(context.submits(), look));
        pose.popPose();
    }
}
