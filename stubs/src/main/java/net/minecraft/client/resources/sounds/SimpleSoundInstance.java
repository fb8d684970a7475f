// Stand-in for the game's plain sound (net.minecraft.client.resources.sounds.SimpleSoundInstance): only what the mod calls.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/** A sound with fixed values, played once (or looped) at a place or at the listener. */
public class SimpleSoundInstance extends AbstractSoundInstance {
    /** Volume of interface sounds made with {@link #forUI(SoundEvent, float)}. */
    private static final float UI_VOLUME = 0.25F;

    /** A positioned world sound with distance fall-off. */
    public SimpleSoundInstance(SoundEvent sound, SoundSource source, float volume, float pitch, RandomSource random,
            double x, double y, double z) {
        this(sound.location(), source, volume, pitch, random, false, 0, Attenuation.LINEAR, x, y, z, false);
    }

    public SimpleSoundInstance(Identifier identifier, SoundSource source, float volume, float pitch,
            RandomSource random, boolean looping, int delay, Attenuation attenuation, double x, double y, double z,
            boolean relative) {
        super(identifier, source, random);
        this.volume = volume;
        this.pitch = pitch;
        this.looping = looping;
        this.delay = delay;
        this.attenuation = attenuation;
        this.x = x;
        this.y = y;
        this.z = z;
        this.relative = relative;
    }

    /** An interface sound (button click) heard at the listener at a quarter volume. */
    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch) {
        return forUI(sound, pitch, UI_VOLUME);
    }

    /** An interface sound heard at the listener. */
    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch, float volume) {
        return new SimpleSoundInstance(sound.location(), SoundSource.UI, volume, pitch,
                SoundInstance.createUnseededRandom(), false, 0, Attenuation.NONE, 0.0D, 0.0D, 0.0D, true);
    }
}
