// Stand-in for the game's tag key (net.minecraft.tags.TagKey): only what the mod calls.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * Names a tag of one registry. Contents come from {@link TagFiles}; creating a key checks nothing.
 *
 * @param registry the registry the tag belongs to
 * @param location the tag id
 */
public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, Identifier location) {
    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier location) {
        return new TagKey<>(registry, location);
    }

    public boolean isFor(ResourceKey<? extends Registry<?>> registryKey) {
        return this.registry.equals(registryKey);
    }

    @Override
    public String toString() {
        return "TagKey[" + this.registry.identifier() + " / " + this.location + "]";
    }
}
