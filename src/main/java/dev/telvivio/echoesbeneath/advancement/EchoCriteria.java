/*
 * Creates one instance of each of the three advancement triggers and registers them under the
 * mod's namespace. Advancement files can then name them as echoes_beneath:memory_recorded and so
 * on.
 */
package dev.telvivio.echoesbeneath.advancement;

import dev.telvivio.echoesbeneath.EchoesBeneath;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

/** Owns and registers Echoes Beneath advancement triggers. */
public final class EchoCriteria {
    private EchoCriteria() {
    }

    /**
     * Firing code must call trigger on these registered instances. A separately created instance
     * is not the object the registry holds.
     */
    public static final MemoryRecordedTrigger MEMORY_RECORDED = new MemoryRecordedTrigger();
    public static final MemoryPlayedTrigger MEMORY_PLAYED = new MemoryPlayedTrigger();
    public static final LensTunedTrigger LENS_TUNED = new LensTunedTrigger();

    /**
     * A built-in registry rejects a second entry with the same id, so this runs once, during
     * startup registration.
     */
    public static void register() {
        Registry.register(BuiltInRegistries.TRIGGER_TYPES, EchoesBeneath.id("memory_recorded"), MEMORY_RECORDED);
        Registry.register(BuiltInRegistries.TRIGGER_TYPES, EchoesBeneath.id("memory_played"), MEMORY_PLAYED);
        Registry.register(BuiltInRegistries.TRIGGER_TYPES, EchoesBeneath.id("lens_tuned"), LENS_TUNED);
    }
}
