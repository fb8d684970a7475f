/*
 * Connects the playback packets to ClientPlaybackManager and the chart packet to
 * ClientChartShapes, then adds a disconnect listener and a per-tick listener. Everything goes
 * through EchoClientPlatforms.get(), so the loader hooks must already be installed or register
 * throws. Sessions only advance while a level is loaded and the game is not paused, whereas the
 * darkness refresh and key polling run on every client tick.
 */
package dev.telvivio.echoesbeneath.client.playback;

import dev.telvivio.echoesbeneath.client.chart.ClientChartShapes;
import dev.telvivio.echoesbeneath.client.input.EchoKeys;
import dev.telvivio.echoesbeneath.client.platform.EchoClientPlatforms;
import dev.telvivio.echoesbeneath.client.render.EchoDarkness;
import dev.telvivio.echoesbeneath.network.ChartShapePayload;
import dev.telvivio.echoesbeneath.network.PlaybackDataPayload;
import dev.telvivio.echoesbeneath.network.PlaybackStartPayload;
import dev.telvivio.echoesbeneath.network.PlaybackStopPayload;
import dev.telvivio.echoesbeneath.network.PlaybackTickPayload;

import net.minecraft.client.Minecraft;

/** Wires the playback packets to the client session manager. */
public final class EchoPlaybackReceiver {

    private EchoPlaybackReceiver() {
    }

    public static void register() {
        EchoClientPlatforms.get().receive(
                PlaybackStartPayload.TYPE,
                payload -> ClientPlaybackManager.instance().onStart(payload));

        EchoClientPlatforms.get().receive(
                PlaybackDataPayload.TYPE,
                payload -> {
                    // A data chunk that arrives while no level is loaded is dropped, because
                    // decoding the snapshot needs the level's block registry.
                    Minecraft client = Minecraft.getInstance();
                    if (client.level != null) {
                        ClientPlaybackManager.instance().onData(payload, client.level);
                    }
                });

        EchoClientPlatforms.get().receive(
                PlaybackTickPayload.TYPE,
                payload -> ClientPlaybackManager.instance().onTick(payload));

        EchoClientPlatforms.get().receive(
                PlaybackStopPayload.TYPE,
                payload -> ClientPlaybackManager.instance().onStop(payload));

        EchoClientPlatforms.get().receive(
                ChartShapePayload.TYPE,
                ClientChartShapes::accept);

        // Forget replay state when leaving the world.
        EchoClientPlatforms.get().onDisconnect(() -> {
            // Clears chart shapes, every session and transfer, and the per-frame darkness state,
            // so nothing from the old world carries into the next one.
            ClientChartShapes.forget();
            ClientPlaybackManager.instance().clearAll();
            EchoDarkness.clearFrameState();
        });

        EchoClientPlatforms.get().onClientTick(() -> {
            Minecraft client = Minecraft.getInstance();
            if (client.level != null && !client.isPaused()) {
                ClientPlaybackManager.instance().clientTick(client.level);
            }
            // Runs even while paused or with no level, outside the check above.
            EchoDarkness.refreshFrameState();
            EchoKeys.poll();
        });
    }
}
