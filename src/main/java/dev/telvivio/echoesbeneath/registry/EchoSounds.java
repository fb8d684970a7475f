/*
 * Creates the mod's sound events while the class loads, each with its own location. register()
 * then adds every event to the sound event registry under that same id.
 */
package dev.telvivio.echoesbeneath.registry;

import dev.telvivio.echoesbeneath.EchoesBeneath;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundEvent;

public final class EchoSounds {

    /**
     * Several field names differ from their ids. For example, LENS_RECORDING_COMPLETE uses
     * "memory_seal", PLAYBACK_AMBIENT uses "region_ambient" and WAVE_ECHO uses "wave_pulse", so
     * look sounds up by id, not by field name.
     */
    public static final SoundEvent LENS_RECORDING_START = of("recording_start");
    public static final SoundEvent LENS_RECORDING_PULSE = of("recording_pulse");
    public static final SoundEvent LENS_RECORDING_COMPLETE = of("memory_seal");
    public static final SoundEvent LENS_RETURN = of("lens_return");
    public static final SoundEvent PLAYBACK_START = of("playback_start");
    public static final SoundEvent PLAYBACK_END = of("playback_end");
    public static final SoundEvent PLAYBACK_AMBIENT = of("region_ambient");
    public static final SoundEvent RESONANCE_PING = of("resonance_ping");
    public static final SoundEvent WAVE_ECHO = of("wave_pulse");
    public static final SoundEvent TABLE_TUNE = of("table_tune");
    public static final SoundEvent TABLE_DENY = of("table_deny");

    private EchoSounds() {
    }

    /**
     * A variable-range event has an audible distance that scales with the volume it is played at,
     * instead of a fixed range.
     */
    private static SoundEvent of(String path) {
        return SoundEvent.createVariableRangeEvent(EchoesBeneath.id(path));
    }

    /**
     * Each path passed to put must repeat the path given to of() for that constant, so the
     * registry id and the event's own location stay the same.
     */
    public static void register() {
        put("recording_start", LENS_RECORDING_START);
        put("recording_pulse", LENS_RECORDING_PULSE);
        put("memory_seal", LENS_RECORDING_COMPLETE);
        put("lens_return", LENS_RETURN);
        put("playback_start", PLAYBACK_START);
        put("playback_end", PLAYBACK_END);
        put("region_ambient", PLAYBACK_AMBIENT);
        put("resonance_ping", RESONANCE_PING);
        put("wave_pulse", WAVE_ECHO);
        put("table_tune", TABLE_TUNE);
        put("table_deny", TABLE_DENY);
    }

    /**
     * Registers one event under the mod-namespaced id for the given path.
     */
    private static void put(String path, SoundEvent event) {
        Registry.register(BuiltInRegistries.SOUND_EVENT, EchoesBeneath.id(path), event);
    }
}
