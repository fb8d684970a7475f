package dev.telvivio.echoesbeneath.playback;

/** Why a playback session ended. */
public enum EchoPlaybackStopReason {
    /**
     * stop uses the reason only for its debug log; every reason takes the same path.
     */
    TIMELINE_COMPLETE,
    OWNER_REQUEST,
    OWNER_LEFT,
    SERVER_STOPPING,
    DIMENSION_UNLOADED,
    LENS_LOST,
    FAILURE
}
