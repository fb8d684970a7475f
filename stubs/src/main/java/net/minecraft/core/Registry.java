// Stand-in for the game's registry (net.minecraft.core.Registry): only what the mod and the stand-ins call.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import org.jetbrains.annotations.Nullable;

/**
 * Values by id, ids by value, in registration order. {@link MappedRegistry} is the implementation.
 */
public interface Registry<T> extends HolderLookup.RegistryLookup<T>, Iterable<T> {
    @Override
    ResourceKey<? extends Registry<T>> key();

    /** Registers {@code value} under {@code id} and returns it. */
    static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        return register(registry, ResourceKey.create(registry.key(), id), value);
    }

    /** Registers {@code value} under the id parsed from {@code id} and returns it. */
    static <V, T extends V> T register(Registry<V> registry, String id, T value) {
        return register(registry, Identifier.parse(id), value);
    }

    /** Registers {@code value} under {@code key} and returns it. */
    static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        ((WritableRegistry<V>) registry).register(key, value);
        return value;
    }

    /** Registers and returns the registry's holder for the value. */
    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, Identifier id, T value) {
        return ((WritableRegistry<T>) registry).register(ResourceKey.create(registry.key(), id), value);
    }

    /** The id of a registered value, or null. */
    @Nullable Identifier getKey(T value);

    Optional<ResourceKey<T>> getResourceKey(T value);

    /** Numeric id in registration order, or -1. */
    int getId(@Nullable T value);

    @Nullable T byId(int id);

    /** The value registered under the id, or null. */
    @Nullable T getValue(@Nullable Identifier id);

    @Nullable T getValue(@Nullable ResourceKey<T> key);

    Optional<T> getOptional(@Nullable Identifier id);

    Optional<T> getOptional(@Nullable ResourceKey<T> key);

    Optional<Holder.Reference<T>> get(Identifier id);

    boolean containsKey(Identifier id);

    boolean containsKey(ResourceKey<T> key);

    Set<Identifier> keySet();

    int size();

    Stream<T> stream();

    /** The registry's reference for a registered value, else a direct holder. */
    Holder<T> wrapAsHolder(T value);

    /**
     * A reference for a value that is registered later: it is bound (gets its key) when the same
     * value instance is registered.
     */
    Holder.Reference<T> createIntrusiveHolder(T value);

    /** A registry that can take new entries. */
    interface WritableRegistry<T> extends Registry<T> {
        Holder.Reference<T> register(ResourceKey<T> key, T value);
    }
}
