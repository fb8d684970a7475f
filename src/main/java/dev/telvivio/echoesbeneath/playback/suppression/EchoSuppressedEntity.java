package dev.telvivio.echoesbeneath.playback.suppression;

/**
 * Marks an entity as held by the echo rather than ended.
 *
 * <p>An affected hostile mob is not removed from the world; its AI is disabled and
 * it is made invulnerable, invisible and silent. This flag tells a mob held by the
 * echo apart from an ordinary one.
 */
public interface EchoSuppressedEntity {

    /**
     * Whether the echo is currently holding this mob.
     */
    boolean echoesBeneath$isSuppressed();

    /**
     * Set true once the mob is frozen; set false again when it is restored.
     */
    void echoesBeneath$setSuppressed(boolean suppressed);
}
