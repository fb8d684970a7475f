package dev.telvivio.echoesbeneath.recording;

/**
 * Reasons a recording can end. Every reason except {@link #LENS_LOST} and
 * {@link #FAILURE} seals the memory and links it into the lens.
 */
public enum EchoRecordingStopReason {
    /**
     * true: the manager seals, saves and sends the lens home. false: it abandons the lens and
     * discards the capture.
     */
    DURATION_REACHED(true),
    OWNER_REQUEST(true),
    CHUNKS_UNLOADED(true),
    SERVER_STOPPING(true),
    OWNER_LEFT(true),
    DIMENSION_UNLOADED(true),
    /** The lens entity was removed; nothing left to seal into. */
    LENS_LOST(false),
    FAILURE(false);

    private final boolean sealsMemory;

    EchoRecordingStopReason(boolean sealsMemory) {
        this.sealsMemory = sealsMemory;
    }

    public boolean sealsMemory() {
        return sealsMemory;
    }
}
