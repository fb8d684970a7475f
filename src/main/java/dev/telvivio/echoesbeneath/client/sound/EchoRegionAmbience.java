package dev.telvivio.echoesbeneath.client.sound;

import dev.telvivio.echoesbeneath.client.config.EchoClientConfig;
import dev.telvivio.echoesbeneath.client.render.EchoDarkness;
import dev.telvivio.echoesbeneath.registry.EchoSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;

/**
 * A looping ambience heard at the listener while the darkness transition is active.
 *
 * <p>It is driven by {@link EchoDarkness#transitionProgress()}: its volume eases toward that progress
 * scaled by the configured region ambience gain, and it stops itself once the target is zero and the
 * volume has become inaudible.
 */
public final class EchoRegionAmbience extends AbstractTickableSoundInstance {

    /** Fraction of the remaining distance to the target volume covered each tick. */
    private static final float FOLLOW_RATE = 0.06F;

    /** Below this the loop is treated as inaudible and stops once the target is zero. */
    private static final float SILENT = 0.002F;

    /**
     * The one loop follow() started. It is null after forget(), and a stopped one is replaced on
     * the next follow().
     */
    private static EchoRegionAmbience current;

    private EchoRegionAmbience() {
        super(EchoSounds.PLAYBACK_AMBIENT, SoundSource.AMBIENT, SoundInstance.createUnseededRandom());
        this.looping = true;
        this.delay = 0;
        this.relative = true;
        this.attenuation = Attenuation.NONE;
        this.volume = 0.0F;
        this.pitch = 1.0F;
        // A relative source at the origin is heard at the listener; it starts silent and fades in.
        this.x = 0.0D;
        this.y = 0.0D;
        this.z = 0.0D;
    }

    /**
     * Starts the loop while the transition is active, unless one is already playing.
     */
    public static void follow() {
        if (!EchoDarkness.isTransitionActive()) return;
        // A loop that stopped itself in tick() counts as absent here, so a restarted transition
        // brings a fresh instance.
        if (current != null && !current.isStopped()) return;

        current = new EchoRegionAmbience();
        Minecraft.getInstance().getSoundManager().play(current);
    }

    /**
     * Stops the current loop, if any, and drops the reference so the next one starts fresh.
     */
    public static void forget() {
        if (current != null) {
            current.stop();
            current = null;
        }
    }

    @Override
    public void tick() {
        float target = EchoDarkness.transitionProgress() * EchoClientConfig.values().regionAmbienceGain();

        // Each tick closes 6% of the gap to the target. From silence toward 1.0 the volume is
        // 0.06, then 0.1164, then about 0.169.
        this.volume += (target - this.volume) * FOLLOW_RATE;

        // It stops only once the target is zero, so a quiet loop keeps running while progress or
        // gain is above zero. Fading from 1.0 to below SILENT takes about 101 ticks (0.94^101 ≈
        // 0.0019).
        if (target <= 0.0F && this.volume < SILENT) {
            this.stop();
        }
    }
}
