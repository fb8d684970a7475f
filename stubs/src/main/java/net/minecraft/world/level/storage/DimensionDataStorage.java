// Stand-in for the game's per-level saved data store (net.minecraft.world.level.storage.DimensionDataStorage): only what the mod calls.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

import org.jetbrains.annotations.Nullable;

/**
 * Saved data of one level, kept as gzip NBT files under a data folder:
 * {@code <folder>/<path>.dat} for the minecraft namespace, else {@code <folder>/<namespace>/<path>.dat}.
 * The file holds {"data": encoded value}. Data is read on first use and written by {@link #saveAll()}
 * when dirty.
 */
public class DimensionDataStorage {
    private final Path dataFolder;
    private final Map<SavedDataType<?>, SavedData> cache = new LinkedHashMap<>();

    public DimensionDataStorage(Path dataFolder) {
        this.dataFolder = dataFolder;
    }

    public Path getDataFolder() {
        return dataFolder;
    }

    /** The file a type is kept in. */
    public Path fileFor(SavedDataType<?> type) {
        Identifier id = type.id();
        Path folder = "minecraft".equals(id.getNamespace()) ? dataFolder : dataFolder.resolve(id.getNamespace());
        return folder.resolve(id.getPath() + ".dat");
    }

    /** The data of a type: cached, else read from its file, else made empty (and cached). */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        T data = (T) cache.get(type);
        if (data == null) {
            data = readFromFile(type);
            if (data == null) {
                data = type.constructor().get();
            }
            cache.put(type, data);
        }
        return data;
    }

    /** The data of a type if cached or on disk. */
    @SuppressWarnings("unchecked")
    @Nullable
    public <T extends SavedData> T get(SavedDataType<T> type) {
        T data = (T) cache.get(type);
        if (data == null) {
            data = readFromFile(type);
            if (data != null) {
                cache.put(type, data);
            }
        }
        return data;
    }

    public <T extends SavedData> void set(SavedDataType<T> type, T data) {
        cache.put(type, data);
        data.setDirty();
    }

    @Nullable
    private <T extends SavedData> T readFromFile(SavedDataType<T> type) {
        Path file = fileFor(type);
        if (!Files.isRegularFile(file)) {
            return null;
        }
        try {
            CompoundTag root = NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap());
            Tag data = root.get("data");
            if (data == null) {
                return null;
            }
            Optional<T> parsed = type.codec().parse(NbtOps.INSTANCE, data).result();
            return parsed.orElse(null);
        } catch (IOException failure) {
            throw new UncheckedIOException("Could not read saved data " + file, failure);
        }
    }

    /** Writes every dirty data to its file and clears its dirty flag. */
    public void saveAll() {
        for (Map.Entry<SavedDataType<?>, SavedData> entry : cache.entrySet()) {
            if (entry.getValue().isDirty()) {
                save(entry.getKey(), entry.getValue());
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends SavedData> void save(SavedDataType<T> type, SavedData data) {
        Optional<Tag> encoded = type.codec().encodeStart(NbtOps.INSTANCE, (T) data).result();
        if (encoded.isEmpty()) {
            return;
        }
        CompoundTag root = new CompoundTag();
        root.put("data", encoded.get());
        Path file = fileFor(type);
        try {
            Files.createDirectories(file.getParent());
            NbtIo.writeCompressed(root, file);
        } catch (IOException failure) {
            throw new UncheckedIOException("Could not write saved data " + file, failure);
        }
        data.setDirty(false);
    }
}
