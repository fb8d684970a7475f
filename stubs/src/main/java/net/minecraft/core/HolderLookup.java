// Stand-in for the game's registry lookups (net.minecraft.core.HolderLookup): only what the mod calls.
package net.minecraft.core;

import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;

/** A {@link HolderGetter} that can also list its entries. */
public interface HolderLookup<T> extends HolderGetter<T> {
    Stream<Holder.Reference<T>> listElements();

    /** The lookup of one registry. */
    interface RegistryLookup<T> extends HolderLookup<T> {
        ResourceKey<? extends Registry<? extends T>> key();
    }

    /** Gives the lookup of each registry by its key. */
    interface Provider {
        <T> Optional<? extends RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> registryKey);

        default <T> RegistryLookup<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> registryKey) {
            return this.<T>lookup(registryKey)
                    .orElseThrow(() -> new IllegalStateException("Registry " + registryKey.identifier() + " not found"));
        }
    }
}
