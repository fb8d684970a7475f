// Stand-in for the game's ticked sound (net.minecraft.client.resources.sounds.TickableSoundInstance): only what the mod calls.
package net.minecraft.client.resources.sounds;

/** A sound the manager ticks every client tick until it reports itself stopped. */
public interface TickableSoundInstance extends SoundInstance {
    boolean isStopped();

    void tick();
}
