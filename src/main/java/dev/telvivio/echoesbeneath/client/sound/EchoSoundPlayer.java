package dev.telvivio.echoesbeneath.client.sound;

import dev.telvivio.echoesbeneath.client.config.EchoClientConfig;
import dev.telvivio.echoesbeneath.client.wave.EchoWaveManager;
import dev.telvivio.echoesbeneath.client.wave.EchoWavePalette;
import dev.telvivio.echoesbeneath.memory.timeline.SoundTimeline;
import dev.telvivio.echoesbeneath.registry.EchoSounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SculkChargeParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

/**
 * Replays captured sound events at their recorded times, positions, volumes and pitches, and emits a
 * sculk wave at each one.
 *
 * <p>Every source value comes from the timeline; {@code ClientLevel#playLocalSound} is used only as the
 * emitter. A sound id the client does not know is played as {@link EchoSounds#WAVE_ECHO} at reduced
 * volume and gets no delayed echoes.
 */
public final class EchoSoundPlayer {
    /** Delay of each echo after the original sound, in ticks. */
    private static final int[] ECHO_DELAY_TICKS = {7, 15};

    /** Volume of each echo as a fraction of the original's. */
    private static final float[] ECHO_VOLUME_FACTORS = {0.45F, 0.20F};
    /**
     * Index-aligned with ECHO_DELAY_TICKS and ECHO_VOLUME_FACTORS, since scheduleEchoes indexes
     * all three by generation. The first echo comes 7 ticks later at 45% volume and 0.94 pitch.
     */
    private static final float[] ECHO_PITCH_FACTORS = {0.94F, 0.88F};

    /** Upper bound on queued echoes. */
    private static final int MAX_PENDING_ECHOES = 256;

    /**
     * Particles per burst, each pushed outward horizontally at BURST_SPEED.
     */
    private static final int BURST_PARTICLES = 7;
    private static final double BURST_SPEED = 0.045D;

    /** Upper bound of the random roll given to each sculk charge particle. */
    private static final float BURST_ROLL = 0.8F;

    /** Wave radius from which a sonic boom particle is added to the burst. */
    private static final float SONIC_BOOM_RADIUS = 26.0F;
    /**
     * Volume multiplier for a sound id the client cannot resolve, applied after the wave gain.
     */
    private static final float LOST_SOUND_VOLUME = 0.55F;

    private final SoundTimeline timeline;
    private final EchoWaveManager waves;
    private final Vec3 center;
    private final List<PendingEcho> pendingEchoes = new ArrayList<>();

    /**
     * Index of the next timeline event not yet emitted. Both scans stop at the first later tick,
     * so they rely on events being in ascending tick order.
     */
    private int cursor;

    public EchoSoundPlayer(SoundTimeline timeline, EchoWaveManager waves, Vec3 center) {
        this.timeline = timeline;
        this.waves = waves;
        this.center = center;
    }

    /**
     * Skips sound events before the given tick when playback starts mid-recording.
     *
     * @param tick the tick playback is beginning at.
     */
    public void resyncTo(int tick) {
        // Echoes queued before a jump would otherwise fire at ticks that no longer match playback.
        this.pendingEchoes.clear();
        this.cursor = 0;
        // Events at exactly the start tick are kept, so playForTick emits them.
        while (this.cursor < this.timeline.size() && this.timeline.tickAt(this.cursor) < tick) {
            this.cursor++;
        }
    }

    /**
     * Replays every sound event recorded up to the given tick.
     *
     * @param level the level to play local sounds into.
     * @param tick the timeline tick just reached.
     */
    public void playForTick(ClientLevel level, int tick) {
        // Every due event is emitted, including several in one tick. If ticks were skipped, the
        // missed events all play in this one call.
        while (this.cursor < this.timeline.size() && this.timeline.tickAt(this.cursor) <= tick) {
            emit(level, this.cursor, tick);
            this.cursor++;
        }
        // Echoes scheduled just now are at least 7 ticks out, so none of them fire in this call.
        playPendingEchoes(level, tick);
    }

    private void emit(ClientLevel level, int index, int tick) {
        Identifier soundId = this.timeline.soundAt(index);

        // An unknown id yields an empty lookup, which is turned into null here.
        SoundEvent event = BuiltInRegistries.SOUND_EVENT.get(soundId)
                .map(Holder::value)
                .orElse(null);
        boolean remembered = event != null;
        // Sounds the client never registered fall back to the generic echo, played quieter.
        if (!remembered) event = EchoSounds.WAVE_ECHO;

        Vec3 position = this.center.add(
                this.timeline.relativeXAt(index),
                this.timeline.relativeYAt(index),
                this.timeline.relativeZAt(index));

        // Echoes derive from this already-scaled volume. With volume 1.0 and gain 0.8 the sound
        // plays at 0.8 and its echoes at 0.36 and 0.16. A lost sound plays at 0.44.
        float volume = this.timeline.volumeAt(index) * EchoClientConfig.values().waveGain();
        float pitch = this.timeline.pitchAt(index);
        SoundSource source = this.timeline.categoryAt(index);

        level.playLocalSound(position.x, position.y, position.z, event, source, remembered ? volume : volume * LOST_SOUND_VOLUME, pitch, false);

        float maxRadius = this.timeline.waveRadiusAt(index);
        // The wave is born on the timeline tick, so its age must be measured against the same tick
        // counter that prune and elapsedAt receive.
        this.waves.spawn(position, tick, maxRadius, EchoWavePalette.paletteFor(source));

        burst(level, position, maxRadius);

        // Only registered sounds get the fainter, lower delayed echoes.
        if (remembered) scheduleEchoes(tick, event, source, position, volume, pitch);
    }

    /**
     * Blooms a handful of sculk particles at the place the sound was made.
     *
     * @param level the level to add particles into.
     * @param position the source position.
     * @param maxRadius the wave's reach, used to decide on the sonic boom.
     */
    private void burst(ClientLevel level, Vec3 position, float maxRadius) {
        for (int particle = 0; particle < BURST_PARTICLES; particle++) {
            // A random horizontal direction for this particle.
            double angle = level.getRandom().nextDouble() * Math.PI * 2.0D;
            // Vertical drift lies within ±BURST_SPEED/2 (±0.0225).
            double lift = (level.getRandom().nextDouble() - 0.5D) * BURST_SPEED;
            level.addParticle(new SculkChargeParticleOptions(level.getRandom().nextFloat() * BURST_ROLL),
                    position.x, position.y, position.z,
                    Math.cos(angle) * BURST_SPEED, lift, Math.sin(angle) * BURST_SPEED);
        }

        level.addParticle(ParticleTypes.SCULK_SOUL, position.x, position.y, position.z, 0.0D, 0.0D, 0.0D);

        // Only waves reaching 26 blocks or more add the sonic boom.
        if (maxRadius >= SONIC_BOOM_RADIUS) {
            level.addParticle(ParticleTypes.SONIC_BOOM, position.x, position.y, position.z, 0.0D, 0.0D, 0.0D);
        }
    }

    /**
     * Queues the delayed echoes of a sound just played.
     *
     * @param tick the tick the sound was made at.
     * @param event the sound itself.
     * @param source the category it was made in.
     * @param position the source position.
     * @param volume the level the sound was made at.
     * @param pitch the pitch the sound was made at.
     */
    private void scheduleEchoes(int tick, SoundEvent event, SoundSource source, Vec3 position, float volume, float pitch) {
        // A sound whose echoes do not all fit gets none of them rather than a fraction of them.
        if (this.pendingEchoes.size() + ECHO_DELAY_TICKS.length > MAX_PENDING_ECHOES) return;

        for (int generation = 0; generation < ECHO_DELAY_TICKS.length; generation++) {
            this.pendingEchoes.add(new PendingEcho(
                    tick + ECHO_DELAY_TICKS[generation],
                    event,
                    source,
                    position,
                    volume * ECHO_VOLUME_FACTORS[generation],
                    pitch * ECHO_PITCH_FACTORS[generation]));
        }
    }

    private void playPendingEchoes(ClientLevel level, int tick) {
        // Due echoes are played and removed in one pass, in the order they were queued.
        this.pendingEchoes.removeIf(echo -> {
            // An echo whose tick has not come yet stays queued. A late one plays as soon as its
            // tick has passed.
            if (echo.tick() > tick) return false;
            level.playLocalSound(echo.position().x, echo.position().y, echo.position().z, echo.event(), echo.source(), echo.volume(), echo.pitch(), false);
            return true;
        });
    }

    private record PendingEcho(int tick, SoundEvent event, SoundSource source, Vec3 position, float volume, float pitch) {
    }
}
