// Stand-in for the game's registry key (net.minecraft.resources.ResourceKey): only what the mod calls.
package net.minecraft.resources;

import com.mojang.serialization.Codec;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;

/**
 * An id inside one registry. Keys are interned, so equal keys are the same instance.
 *
 * @param <T> the registry's element type
 */
public final class ResourceKey<T> {
    private static final Identifier ROOT_REGISTRY = Identifier.withDefaultNamespace("root");
    private static final Map<String, ResourceKey<?>> VALUES = new ConcurrentHashMap<>();

    private final Identifier registryName;
    private final Identifier identifier;

    private ResourceKey(Identifier registryName, Identifier identifier) {
        this.registryName = registryName;
        this.identifier = identifier;
    }

    /** The key of {@code id} inside the registry named by {@code registryKey}. */
    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registryKey, Identifier id) {
        return create(registryKey.identifier, id);
    }

    /** The key naming a registry itself (it lives in the root registry). */
    public static <T> ResourceKey<Registry<T>> createRegistryKey(Identifier registryName) {
        return create(ROOT_REGISTRY, registryName);
    }

    @SuppressWarnings("unchecked")
    private static <T> ResourceKey<T> create(Identifier registryName, Identifier id) {
        return (ResourceKey<T>) VALUES.computeIfAbsent(registryName + " / " + id,
                ignored -> new ResourceKey<>(registryName, id));
    }

    /** Saves a key as its id string; decoding puts it back into {@code registryKey}. */
    public static <T> Codec<ResourceKey<T>> codec(ResourceKey<? extends Registry<T>> registryKey) {
        return Identifier.CODEC.xmap(id -> create(registryKey, id), ResourceKey::identifier);
    }

    public Identifier identifier() {
        return this.identifier;
    }

    /** Same as {@link #identifier()}. */
    public Identifier location() {
        return this.identifier;
    }

    /** The id of the registry this key belongs to. */
    public Identifier registry() {
        return this.registryName;
    }

    public boolean isFor(ResourceKey<? extends Registry<?>> registryKey) {
        return this.registryName.equals(registryKey.identifier());
    }

    @Override
    public String toString() {
        return "ResourceKey[" + this.registryName + " / " + this.identifier + "]";
    }
}
