// Stand-in for the game's playable sound (net.minecraft.client.resources.sounds.SoundInstance): only what the mod calls.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/** A sound to hand to the sound manager: which sound event, where, how loud. */
public interface SoundInstance {
    /** A random source for a new instance, seeded from nothing in particular. */
    static RandomSource createUnseededRandom() {
        return RandomSource.create();
    }

    /** The sound event's id. */
    Identifier getIdentifier();

    SoundSource getSource();

    boolean isLooping();

    /** True when the position is relative to the listener. */
    boolean isRelative();

    /** Ticks to wait before playing. */
    int getDelay();

    float getVolume();

    float getPitch();

    double getX();

    double getY();

    double getZ();

    Attenuation getAttenuation();

    /** How the volume falls off with distance. */
    enum Attenuation {
        NONE,
        LINEAR
    }
}
