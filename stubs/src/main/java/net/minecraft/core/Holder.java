// Stand-in for the game's registry entry holder (net.minecraft.core.Holder): only what the mod calls.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagFiles;
import net.minecraft.tags.TagKey;

/** A value, possibly known under a registry key. */
public interface Holder<T> {
    T value();

    /** The registry key, when this holder is a bound {@link Reference}. */
    Optional<ResourceKey<T>> unwrapKey();

    /** Whether the value is in the tag (only registered values can be). */
    default boolean is(TagKey<T> tag) {
        return unwrapKey()
                .filter(key -> key.registry().equals(tag.registry().identifier()))
                .map(key -> TagFiles.contains(tag, key.identifier()))
                .orElse(false);
    }

    default boolean is(ResourceKey<T> key) {
        return unwrapKey().map(key::equals).orElse(false);
    }

    default boolean is(Identifier id) {
        return unwrapKey().map(key -> key.identifier().equals(id)).orElse(false);
    }

    static <T> Holder<T> direct(T value) {
        return new Direct<>(value);
    }

    /** A holder of a value that is not registered. */
    record Direct<T>(T value) implements Holder<T> {
        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.empty();
        }
    }

    /**
     * A registry entry. An intrusive reference (made for a value before registration) gets its
     * key when the value is registered.
     */
    final class Reference<T> implements Holder<T> {
        private ResourceKey<T> key;
        private T value;

        Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        void bind(ResourceKey<T> key, T value) {
            if (this.key != null && !this.key.equals(key)) {
                throw new IllegalStateException("Can't change holder key: existing=" + this.key + ", new=" + key);
            }
            this.key = key;
            this.value = value;
        }

        public boolean isBound() {
            return this.key != null && this.value != null;
        }

        public ResourceKey<T> key() {
            if (this.key == null) {
                throw new IllegalStateException("Trying to access unbound value '" + this.value + "' from registry");
            }
            return this.key;
        }

        @Override
        public T value() {
            if (this.value == null) {
                throw new IllegalStateException("Trying to access unbound value '" + this.key + "' from registry");
            }
            return this.value;
        }

        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.ofNullable(this.key);
        }

        @Override
        public String toString() {
            return "Reference{" + this.key + "=" + this.value + "}";
        }
    }
}
