// Stand-in for the game's map-backed registry (net.minecraft.core.MappedRegistry): only what the mod and the stand-ins call.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps entries in registration order, by id, by key and by value (identity). Registering the same
 * value twice under the same id is a no-op; anything else already taken throws
 * IllegalStateException. Every lookup by id first runs the registry's "before lookup" hook
 * (BuiltInRegistries uses it to load the vanilla holder classes).
 */
public class MappedRegistry<T> implements Registry.WritableRegistry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final List<Holder.Reference<T>> byId = new ArrayList<>();
    private final Map<Identifier, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<T, Integer> toId = new IdentityHashMap<>();
    private final Map<T, Holder.Reference<T>> unregisteredIntrusiveHolders = new IdentityHashMap<>();
    private final Runnable beforeLookup;

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this(key, () -> { });
    }

    public MappedRegistry(ResourceKey<? extends Registry<T>> key, Runnable beforeLookup) {
        this.key = key;
        this.beforeLookup = beforeLookup;
    }

    private void prepareLookup() {
        this.beforeLookup.run();
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return this.key;
    }

    @Override
    public synchronized Holder.Reference<T> register(ResourceKey<T> entryKey, T value) {
        // This stub has no freezing and accepts entries at any time; the game's registry throws
        // once it is frozen.
        if (value == null) {
            throw new NullPointerException("Can't register null under " + entryKey);
        }
        if (!entryKey.registry().equals(this.key.identifier())) {
            throw new IllegalArgumentException("Key " + entryKey + " does not belong to registry " + this.key.identifier());
        }
        Holder.Reference<T> existing = this.byLocation.get(entryKey.identifier());
        if (existing != null) {
            // Registering the same instance again under its id returns the existing reference
            // here, while the game's registry throws for any id that is already taken.
            if (existing.value() == value) {
                return existing;
            }
            throw new IllegalStateException("Adding duplicate key '" + entryKey + "' to registry " + this.key.identifier());
        }
        if (this.byValue.containsKey(value)) {
            throw new IllegalStateException("Adding duplicate value '" + value + "' to registry " + this.key.identifier());
        }
        Holder.Reference<T> reference = this.unregisteredIntrusiveHolders.remove(value);
        // A value with no intrusive holder gets a fresh reference here; in the game, a registry
        // that uses intrusive holders throws instead.
        if (reference == null) {
            reference = new Holder.Reference<>(entryKey, value);
        } else {
            reference.bind(entryKey, value);
        }
        this.toId.put(value, this.byId.size());
        this.byId.add(reference);
        this.byLocation.put(entryKey.identifier(), reference);
        this.byValue.put(value, reference);
        return reference;
    }

    @Override
    public synchronized @Nullable Identifier getKey(T value) {
        Holder.Reference<T> reference = this.byValue.get(value);
        return reference != null ? reference.key().identifier() : null;
    }

    @Override
    public synchronized Optional<ResourceKey<T>> getResourceKey(T value) {
        return Optional.ofNullable(this.byValue.get(value)).map(Holder.Reference::key);
    }

    @Override
    public synchronized int getId(@Nullable T value) {
        Integer id = value == null ? null : this.toId.get(value);
        return id != null ? id : -1;
    }

    @Override
    public synchronized @Nullable T byId(int id) {
        prepareLookup();
        return id >= 0 && id < this.byId.size() ? this.byId.get(id).value() : null;
    }

    @Override
    public @Nullable T getValue(@Nullable Identifier id) {
        prepareLookup();
        synchronized (this) {
            Holder.Reference<T> reference = id == null ? null : this.byLocation.get(id);
            return reference != null ? reference.value() : null;
        }
    }

    @Override
    public @Nullable T getValue(@Nullable ResourceKey<T> entryKey) {
        return entryKey == null || !entryKey.registry().equals(this.key.identifier())
                ? null : getValue(entryKey.identifier());
    }

    @Override
    public Optional<T> getOptional(@Nullable Identifier id) {
        return Optional.ofNullable(getValue(id));
    }

    @Override
    public Optional<T> getOptional(@Nullable ResourceKey<T> entryKey) {
        return Optional.ofNullable(getValue(entryKey));
    }

    @Override
    public Optional<Holder.Reference<T>> get(Identifier id) {
        prepareLookup();
        synchronized (this) {
            return Optional.ofNullable(this.byLocation.get(id));
        }
    }

    @Override
    public Optional<Holder.Reference<T>> get(ResourceKey<T> entryKey) {
        if (!entryKey.registry().equals(this.key.identifier())) {
            return Optional.empty();
        }
        return get(entryKey.identifier());
    }

    @Override
    public boolean containsKey(Identifier id) {
        prepareLookup();
        synchronized (this) {
            return this.byLocation.containsKey(id);
        }
    }

    @Override
    public boolean containsKey(ResourceKey<T> entryKey) {
        return entryKey.registry().equals(this.key.identifier()) && containsKey(entryKey.identifier());
    }

    @Override
    public Set<Identifier> keySet() {
        prepareLookup();
        synchronized (this) {
            // Returns a copy, so later registrations do not show in it, unlike the game's
            // unmodifiable live view of the key set.
            return Collections.unmodifiableSet(new java.util.LinkedHashSet<>(this.byLocation.keySet()));
        }
    }

    @Override
    public int size() {
        prepareLookup();
        synchronized (this) {
            return this.byId.size();
        }
    }

    @Override
    public Stream<T> stream() {
        return snapshot().stream().map(Holder.Reference::value);
    }

    @Override
    public Iterator<T> iterator() {
        return stream().iterator();
    }

    @Override
    public Stream<Holder.Reference<T>> listElements() {
        return snapshot().stream();
    }

    private List<Holder.Reference<T>> snapshot() {
        prepareLookup();
        synchronized (this) {
            return List.copyOf(this.byId);
        }
    }

    @Override
    public synchronized Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> reference = this.byValue.get(value);
        return reference != null ? reference : Holder.direct(value);
    }

    @Override
    public synchronized Holder.Reference<T> createIntrusiveHolder(T value) {
        Holder.Reference<T> registered = this.byValue.get(value);
        // Returning the reference of an already registered value, and allowing this on every
        // registry, differs from the game, which throws for registries made without intrusive
        // holders.
        if (registered != null) {
            return registered;
        }
        return this.unregisteredIntrusiveHolders.computeIfAbsent(value, v -> new Holder.Reference<>(null, v));
    }

    @Override
    public String toString() {
        return "Registry[" + this.key.identifier() + "]";
    }
}
