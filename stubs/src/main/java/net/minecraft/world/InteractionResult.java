// Stand-in for the game's interaction outcome (net.minecraft.world.InteractionResult): only what the mod calls.
package net.minecraft.world;

/** Outcome of using an item, block or entity. */
public enum InteractionResult {
    SUCCESS,
    SUCCESS_SERVER,
    CONSUME,
    FAIL,
    PASS,
    TRY_WITH_EMPTY_HAND;

    /** Whether the action happened (so nothing else should be tried). */
    public boolean consumesAction() {
        return this == SUCCESS || this == SUCCESS_SERVER || this == CONSUME;
    }
}
