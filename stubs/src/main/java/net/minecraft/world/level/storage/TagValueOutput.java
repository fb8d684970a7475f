// Stand-in for the game's tag-backed save output (net.minecraft.world.level.storage.TagValueOutput): only what the mod calls.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;

import org.jetbrains.annotations.Nullable;

/** A ValueOutput writing into a CompoundTag; codec values go through NbtOps. */
public class TagValueOutput implements ValueOutput {
    private final CompoundTag tag;
    @Nullable
    private final HolderLookup.Provider registries;

    private TagValueOutput(CompoundTag tag, @Nullable HolderLookup.Provider registries) {
        this.tag = tag;
        this.registries = registries;
    }

    public static TagValueOutput createWithContext(@Nullable HolderLookup.Provider registries) {
        return new TagValueOutput(new CompoundTag(), registries);
    }

    public static TagValueOutput createWithoutContext() {
        return new TagValueOutput(new CompoundTag(), null);
    }

    /** The tag written so far (live). */
    public CompoundTag buildResult() {
        return tag;
    }

    @Override
    public void putInt(String key, int value) {
        tag.putInt(key, value);
    }

    @Override
    public void putLong(String key, long value) {
        tag.putLong(key, value);
    }

    @Override
    public void putFloat(String key, float value) {
        tag.putFloat(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        tag.putDouble(key, value);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        tag.putBoolean(key, value);
    }

    @Override
    public void putString(String key, String value) {
        tag.putString(key, value);
    }

    @Override
    public void putIntArray(String key, int[] value) {
        tag.putIntArray(key, value);
    }

    @Override
    public <T> void store(String key, Codec<T> codec, T value) {
        // Encodes with plain NbtOps and ignores the registries, whereas the game encodes through
        // registry-aware ops, so a value whose codec needs registry entries is silently left out
        // here.
        codec.encodeStart(NbtOps.INSTANCE, value).result().ifPresent(encoded -> tag.put(key, encoded));
    }

    @Override
    public <T> void storeNullable(String key, Codec<T> codec, @Nullable T value) {
        if (value != null) {
            store(key, codec, value);
        }
    }

    @Override
    public ValueOutput child(String key) {
        CompoundTag child = new CompoundTag();
        tag.put(key, child);
        return new TagValueOutput(child, registries);
    }

    @Override
    public void discard(String key) {
        tag.remove(key);
    }
}
