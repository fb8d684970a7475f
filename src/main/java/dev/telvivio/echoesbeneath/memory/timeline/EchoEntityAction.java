package dev.telvivio.echoesbeneath.memory.timeline;

/**
 * Discrete actions recorded against an echo entity track, stored as the enum ordinal.
 */
public enum EchoEntityAction {
    /**
     * Saved data holds these ordinals, so reordering or inserting constants changes what stored
     * actions decode to. New actions go at the end.
     */
    SWING,
    HURT,
    DEATH,
    USE_ITEM,
    JUMP,
    TELEPORT,
    MOUNT,
    DISMOUNT;

    private static final EchoEntityAction[] VALUES = values();

    /** Resolves a stored ordinal; unknown values fall back to {@link #SWING}. */
    public static EchoEntityAction fromIndex(int index) {
        return index >= 0 && index < VALUES.length ? VALUES[index] : SWING;
    }
}
