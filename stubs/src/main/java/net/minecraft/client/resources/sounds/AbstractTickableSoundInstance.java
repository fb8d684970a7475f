// Stand-in for the game's ticked sound base (net.minecraft.client.resources.sounds.AbstractTickableSoundInstance): only what the mod calls.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/** A sound that ticks itself and stops when it calls {@link #stop()}. */
public abstract class AbstractTickableSoundInstance extends AbstractSoundInstance implements TickableSoundInstance {
    private boolean stopped;

    protected AbstractTickableSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
        super(sound, source, random);
    }

    @Override
    public boolean isStopped() {
        return stopped;
    }

    /** Marks the sound stopped; the sound manager drops it on its next tick. */
    protected final void stop() {
        stopped = true;
        looping = false;
    }
}
