package dev.telvivio.echoesbeneath.memory;

/**
 * Format and capacity constants shared by the memory model, NBT, and network codecs.
 */
public final class EchoFormat {

    /** Version written into every record. Decoders reject unknown versions explicitly. */
    public static final int CURRENT_VERSION = 1;

    /** Oldest record version this build still understands. */
    public static final int MINIMUM_SUPPORTED_VERSION = 1;

    /** Number of memory slots; valid slot indexes are 0-based and below this value. */
    public static final int MAX_MEMORY_SLOTS = 3;

    /** Slots available by default. */
    public static final int DEFAULT_MEMORY_SLOTS = 1;

    private EchoFormat() {
    }

    /**
     * Both ends are inclusive. A missing version that is read as 0 fails because the minimum is 1.
     */
    public static boolean isSupported(int version) {
        return version >= MINIMUM_SUPPORTED_VERSION && version <= CURRENT_VERSION;
    }
}
