package dev.telvivio.echoesbeneath.client.render;

import dev.telvivio.echoesbeneath.client.playback.ClientPlaybackSession;
import dev.telvivio.echoesbeneath.item.EchoLensUpgrades;

// Echo visibility, decoupled from any one renderer: the session's vision level scaled down by four.
public final class EchoReveal {
    private EchoReveal() {
    }

    /**
     * Vision 4 gives 1.0 and vision 2 gives 0.5. The result is not clamped.
     */
    public static float of(ClientPlaybackSession session) {
        return session.vision() / (float) EchoLensUpgrades.MAX_VISION;
    }
}
