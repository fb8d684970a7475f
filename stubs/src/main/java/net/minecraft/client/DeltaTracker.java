// Stand-in for the game's frame timing (net.minecraft.client.DeltaTracker): only what the mod calls.
package net.minecraft.client;

/** How far the frame is between ticks, and how much time passed since the last frame. */
public interface DeltaTracker {
    /** Game ticks passed since the last frame (0 while paused). */
    float getGameTimeDeltaTicks();

    /** Fraction of the way from the last game tick to the next, in [0, 1). */
    float getGameTimeDeltaPartialTick(boolean runsNormally);

    /** Real-time ticks passed since the last frame, counted while paused too. */
    float getRealtimeDeltaTicks();
}
