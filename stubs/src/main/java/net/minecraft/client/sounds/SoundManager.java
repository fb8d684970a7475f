// Stand-in for the game's sound manager (net.minecraft.client.sounds.SoundManager): only what the mod calls.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;

/**
 * Plays nothing aloud: it records every sound it is asked to play ({@link #played}) and keeps the
 * playing ones as the game would. A one-shot sound waits out its delay and then plays for one tick;
 * a looping one plays until stopped; a tickable one is ticked every tick and dropped once it reports
 * itself stopped.
 */
public class SoundManager {
    /** What a sound was when it was handed over (a tickable sound's values change later). */
    public record PlayedSound(SoundInstance instance, Identifier sound, SoundSource source, float volume,
            float pitch, double x, double y, double z, boolean relative, boolean looping, int delay) {
    }

    /** Every sound asked for, in order. */
    public final List<PlayedSound> played = new ArrayList<>();
    /** Playing sounds and the ticks each has left before it starts (0 = started). */
    private final Map<SoundInstance, Integer> playing = new HashMap<>();
    private final List<SoundInstance> order = new ArrayList<>();

    public void play(SoundInstance sound) {
        played.add(new PlayedSound(sound, sound.getIdentifier(), sound.getSource(), sound.getVolume(),
                sound.getPitch(), sound.getX(), sound.getY(), sound.getZ(), sound.isRelative(), sound.isLooping(),
                sound.getDelay()));
        if (sound instanceof TickableSoundInstance tickable && tickable.isStopped()) {
            return;
        }
        if (!playing.containsKey(sound)) {
            order.add(sound);
        }
        playing.put(sound, Math.max(0, sound.getDelay()));
    }

    public void stop(SoundInstance sound) {
        playing.remove(sound);
        order.remove(sound);
    }

    /** Stops every sound. */
    public void stop() {
        playing.clear();
        order.clear();
    }

    public boolean isActive(SoundInstance sound) {
        return playing.containsKey(sound);
    }

    /** The sounds playing or waiting out their delay, in the order they were played. */
    public List<SoundInstance> getPlaying() {
        return Collections.unmodifiableList(order);
    }

    /** One client tick; while paused, nothing advances. */
    public void tick(boolean paused) {
        if (paused) {
            return;
        }
        for (SoundInstance sound : List.copyOf(order)) {
            int wait = playing.get(sound);
            if (sound instanceof TickableSoundInstance tickable) {
                tickable.tick();
                if (tickable.isStopped()) {
                    stop(sound);
                    continue;
                }
            }
            if (wait > 0) {
                playing.put(sound, wait - 1);
            } else if (!sound.isLooping() && !(sound instanceof TickableSoundInstance)) {
                // No audio: a one-shot sound is over once it has played for a tick.
                stop(sound);
            }
        }
    }
}
