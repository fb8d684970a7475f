// Stand-in for the game's tag-backed save input (net.minecraft.world.level.storage.TagValueInput): only what the mod calls.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

import org.jetbrains.annotations.Nullable;

/** A ValueInput reading from a CompoundTag; codec values go through NbtOps. */
public class TagValueInput implements ValueInput {
    private final CompoundTag tag;
    @Nullable
    private final HolderLookup.Provider registries;

    private TagValueInput(CompoundTag tag, @Nullable HolderLookup.Provider registries) {
        this.tag = tag;
        this.registries = registries;
    }

    public static ValueInput create(CompoundTag tag, @Nullable HolderLookup.Provider registries) {
        return new TagValueInput(tag, registries);
    }

    @Override
    public <T> Optional<T> read(String key, Codec<T> codec) {
        Tag value = tag.get(key);
        if (value == null) {
            return Optional.empty();
        }
        // The stored registries are never used: values decode through plain NbtOps, whereas the
        // game decodes through registry-aware ops built from its lookup provider, so a codec that
        // must resolve registry entries can come back empty here.
        return codec.parse(NbtOps.INSTANCE, value).result();
    }

    @Override
    public int getIntOr(String key, int fallback) {
        return tag.getIntOr(key, fallback);
    }

    @Override
    public long getLongOr(String key, long fallback) {
        return tag.getLongOr(key, fallback);
    }

    @Override
    public float getFloatOr(String key, float fallback) {
        return tag.getFloatOr(key, fallback);
    }

    @Override
    public double getDoubleOr(String key, double fallback) {
        return tag.getDoubleOr(key, fallback);
    }

    @Override
    public boolean getBooleanOr(String key, boolean fallback) {
        return tag.getBooleanOr(key, fallback);
    }

    @Override
    public String getStringOr(String key, String fallback) {
        return tag.getStringOr(key, fallback);
    }

    @Override
    public Optional<Integer> getInt(String key) {
        return tag.get(key) instanceof NumericTag ? Optional.of(tag.getIntOr(key, 0)) : Optional.empty();
    }

    @Override
    public Optional<String> getString(String key) {
        return tag.get(key) instanceof StringTag ? Optional.of(tag.getStringOr(key, "")) : Optional.empty();
    }

    @Override
    public Optional<int[]> getIntArray(String key) {
        return tag.getIntArray(key);
    }

    @Override
    public Optional<ValueInput> child(String key) {
        return tag.get(key) instanceof CompoundTag child
                ? Optional.of(new TagValueInput(child, registries)) : Optional.empty();
    }

    @Override
    public ValueInput childOrEmpty(String key) {
        return new TagValueInput(tag.getCompoundOrEmpty(key), registries);
    }
}
