package dev.telvivio.echoesbeneath.network;

/**
 * The parts of a memory sent to a client during playback. The ordinal travels on the wire, so the
 * order is fixed; the client waits for every constant.
 */
public enum EchoPlaybackDataPart {
    SNAPSHOT,
    BLOCK_TIMELINE,
    ENTITY_TIMELINE,
    SOUND_TIMELINE,
    PARTICLE_TIMELINE;

    private static final EchoPlaybackDataPart[] VALUES = values();

    /** Refuses an index out of range, so a bad packet fails its decode. */
    public static EchoPlaybackDataPart fromIndex(int index) {
        if (index < 0 || index >= VALUES.length) {
            throw new IllegalArgumentException("Unknown playback data part " + index);
        }
        return VALUES[index];
    }
}
