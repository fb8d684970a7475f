// Stand-in for NeoForge's registration event (net.neoforged.neoforge.registries.RegisterEvent): only what the mod calls.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.Event;

/** Mod-bus event posted once per registry, while that registry takes new entries. */
public class RegisterEvent extends Event {
    private final ResourceKey<? extends Registry<?>> registryKey;
    private final Registry<?> registry;

    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey, Registry<?> registry) {
        this.registryKey = registryKey;
        this.registry = registry;
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() {
        return registryKey;
    }

    public Registry<?> getRegistry() {
        return registry;
    }

    /** The registry being filled if it is the one with the given key, else null. */
    @SuppressWarnings("unchecked")
    public <T> Registry<T> getRegistry(ResourceKey<? extends Registry<T>> key) {
        return key.equals(registryKey) ? (Registry<T>) registry : null;
    }

    /** Registers the supplied value under the name if this event is for the given registry. */
    public <T> void register(ResourceKey<? extends Registry<T>> key, Identifier name, Supplier<T> value) {
        Registry<T> target = getRegistry(key);
        if (target != null) {
            Registry.register(target, name, value.get());
        }
    }
}
