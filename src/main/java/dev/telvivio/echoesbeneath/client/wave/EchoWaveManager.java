package dev.telvivio.echoesbeneath.client.wave;

import dev.telvivio.echoesbeneath.config.EchoConfig;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import net.minecraft.world.phys.Vec3;

/**
 * Owns the live waves.
 *
 * <p>Waves are client-side render state only.
 */
public final class EchoWaveManager {
    /**
     * Kept in spawn order, so the head is always the earliest spawned wave and the first to be
     * evicted.
     */
    private final Deque<EchoWave> waves = new ArrayDeque<>();

    /**
     * Spawns a wave at a sound event.
     *
     * @param origin the emitting position.
     * @param tick the timeline tick the event was captured at.
     * @param maxRadius from the originating sound.
     * @param paletteIndex colour family index, see {@link EchoWavePalette}.
     */
    public void spawn(Vec3 origin, int tick, float maxRadius, int paletteIndex) {
        // Evict the oldest waves to stay within the configured cap; the newest event is kept.
        while (this.waves.size() >= EchoConfig.values().maxConcurrentSoundWaves()) {
            this.waves.pollFirst();
        }

        this.waves.addLast(new EchoWave(origin, tick, maxRadius, paletteIndex));
    }

    /**
     * Drops finished waves.
     *
     * @param tick the current client tick.
     */
    public void prune(int tick) {
        // A wave goes once its front radius passes maxRadius at this tick.
        this.waves.removeIf(wave -> !wave.isAlive(tick));
    }

    /**
     * Returns the live waves as an immutable snapshot.
     *
     * @return a copy of the live waves.
     */
    public List<EchoWave> active() {
        // Callers get a copy, so spawn and prune can change the deque while a renderer iterates.
        return List.copyOf(this.waves);
    }

    /**
     * Returns how many waves are alive.
     *
     * @return the wave count.
     */
    public int size() {
        return this.waves.size();
    }

    /** Drops every wave. */
    public void clear() {
        this.waves.clear();
    }
}
