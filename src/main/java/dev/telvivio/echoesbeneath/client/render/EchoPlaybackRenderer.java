package dev.telvivio.echoesbeneath.client.render;

import dev.telvivio.echoesbeneath.client.platform.EchoRenderContext;
import dev.telvivio.echoesbeneath.client.playback.ClientPlaybackManager;
import dev.telvivio.echoesbeneath.client.playback.ClientPlaybackSession;
import dev.telvivio.echoesbeneath.client.sound.EchoRegionAmbience;

import net.minecraft.world.phys.Vec3;

// Entry points for the world render events the echoes draw into.
public final class EchoPlaybackRenderer {
    private EchoPlaybackRenderer() {
    }

    public static void frameStart(EchoRenderContext context) {
        EchoDarkness.refreshFrameState();
        // Real frame time drives the transition so it runs at the same speed at any frame rate.
        EchoDarkness.advanceTransition(context.tickCounter().getRealtimeDeltaTicks());
        // The region's ambience follows the camera between world ticks too.
        EchoRegionAmbience.follow();
    }

    public static void afterEntities(EchoRenderContext context) {
        ClientPlaybackManager manager = ClientPlaybackManager.instance();
        // There is nothing to draw without a session, a world or a pose stack.
        if (manager.sessions().isEmpty() || context.world() == null || context.matrixStack() == null)
            return;
        Vec3 cameraPosition = context.camera().pos;
        for (ClientPlaybackSession session : manager.sessions()) {
            // Sessions recorded in another dimension never draw here.
            if (!session.region().dimension().equals(context.world().dimension()))
                continue;
            // An echo only draws while the camera is inside it.
            boolean cameraInside = EchoDarkness.enclosingSession()
                    .filter(enclosing -> enclosing == session).isPresent();
            // Enclosure is compared by identity, so at most the one session holding the camera
            // draws each frame.
            if (!cameraInside)
                continue;
            // Meshes are built before any of the renderers below reads them.
            session.buildPendingMeshes();
            EchoBlockHologramRenderer.render(context, session, cameraPosition);
            EchoBlockDeltaRenderer.render(context, session, cameraPosition);
            EchoWaveRenderer.render(context, session, cameraPosition);
            EchoEntityRenderer.render(context, session);
        }
    }

    /**
     * Nothing runs at frame end.
     */
    public static void frameEnd(EchoRenderContext context) {
    }
}
