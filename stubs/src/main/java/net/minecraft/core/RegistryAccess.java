// Stand-in for the game's access to all registries (net.minecraft.core.RegistryAccess): only what the mod and the stand-ins call.
package net.minecraft.core;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceKey;

/**
 * Every registry by key. Built-in registries come from the registry of registries; any other key
 * (data-driven ones like dimensions, structures, loot tables) gets its own empty, writable
 * {@link MappedRegistry}, made on first request and kept by this access.
 */
public interface RegistryAccess extends HolderLookup.Provider {
    @Override
    <E> Optional<Registry<E>> lookup(ResourceKey<? extends Registry<? extends E>> registryKey);

    @Override
    default <E> Registry<E> lookupOrThrow(ResourceKey<? extends Registry<? extends E>> registryKey) {
        return this.<E>lookup(registryKey)
                .orElseThrow(() -> new IllegalStateException("Missing registry: " + registryKey.identifier()));
    }

    /** An access over {@code registries} (e.g. BuiltInRegistries.REGISTRY) plus data registries made on demand. */
    static RegistryAccess fromRegistryOfRegistries(Registry<? extends Registry<?>> registries) {
        Map<ResourceKey<?>, Registry<?>> dataRegistries = new ConcurrentHashMap<>();
        return new RegistryAccess() {
            @Override
            @SuppressWarnings({"unchecked", "rawtypes"})
            public <E> Optional<Registry<E>> lookup(ResourceKey<? extends Registry<? extends E>> registryKey) {
                Object builtIn = ((Registry) registries).getValue(registryKey.identifier());
                if (builtIn != null) {
                    return Optional.of((Registry<E>) builtIn);
                }
                return Optional.of((Registry<E>) dataRegistries.computeIfAbsent(registryKey,
                        key -> new MappedRegistry<>((ResourceKey) key)));
            }
        };
    }
}
