/*
 * Registers the five playback and chart payload types, each with its stream codec, as
 * server-to-client messages through the installed loader platform.
 */
package dev.telvivio.echoesbeneath.network;

import dev.telvivio.echoesbeneath.platform.EchoPlatforms;

public final class EchoNetworkPayloads {
    private EchoNetworkPayloads() {
    }

    /**
     * Must run after EchoPlatforms.install, because network() goes through EchoPlatforms.get,
     * which throws IllegalStateException while no platform is set.
     */
    public static void registerCommon() {
        EchoPlatforms.network().serverToClient(
            PlaybackStartPayload.TYPE,
            PlaybackStartPayload.STREAM_CODEC
        );
        EchoPlatforms.network().serverToClient(
            PlaybackDataPayload.TYPE,
            PlaybackDataPayload.STREAM_CODEC
        );
        EchoPlatforms.network().serverToClient(
            PlaybackTickPayload.TYPE,
            PlaybackTickPayload.STREAM_CODEC
        );
        EchoPlatforms.network().serverToClient(
            PlaybackStopPayload.TYPE,
            PlaybackStopPayload.STREAM_CODEC
        );
        EchoPlatforms.network().serverToClient(
            ChartShapePayload.TYPE,
            ChartShapePayload.STREAM_CODEC
        );
    }
}
