// Stand-in for the game's holder lookup by key (net.minecraft.core.HolderGetter): only what the mod calls.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;

/** Finds registry entries by key. */
public interface HolderGetter<T> {
    Optional<Holder.Reference<T>> get(ResourceKey<T> key);

    default Holder.Reference<T> getOrThrow(ResourceKey<T> key) {
        return get(key).orElseThrow(() -> new IllegalStateException("Missing element " + key));
    }
}
