/*
 * Persists EchoMemoryRecord objects as compressed NBT files named by record UUID, in a folder
 * under the world directory. An access-ordered map keeps the four most recently used records in
 * memory. save writes a temporary file, checks its size, moves it over the target and then caches
 * the record. load answers from the cache first; otherwise it reads the file, validates the record
 * and caches it. The methods that touch the cache or the files are synchronized on the instance,
 * and evict and clearCache drop cached copies without touching disk.
 */
package dev.telvivio.echoesbeneath.memory.storage;

import dev.telvivio.echoesbeneath.EchoesBeneath;
import dev.telvivio.echoesbeneath.config.EchoConfig;
import dev.telvivio.echoesbeneath.memory.EchoMemoryRecord;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Stores server-side echo memories on disk, one file per record,
 * and keeps recently used records in a small LRU cache.
 */
public final class EchoMemoryStorage {
	private static final String DIRECTORY_NAME = "echoes_beneath";
	private static final String FILE_SUFFIX = ".echo";
	private static final String TEMPORARY_SUFFIX = ".echo.tmp";
	/**
	 * This 48 MiB cap is used twice: on the compressed file after writing, and as the NbtAccounter
	 * quota when reading.
	 */
	private static final long MAX_RECORD_BYTES = 48L * 1024L * 1024L;
	private static final int CACHE_CAPACITY = 4;
	/**
	 * Passed to EchoMemoryRecord.fromNbt together with the configured entity, sound and particle
	 * limits.
	 */
	private static final int MAX_BLOCK_EVENTS = 64 * 1024;
	private final Path root;
	private final HolderGetter<Block> blockLookup;
	private final Map<UUID, EchoMemoryRecord> cache;

	public EchoMemoryStorage(Path root, HolderGetter<Block> blockLookup) {
		this.root = root;
		this.blockLookup = blockLookup;
		// With access order set to true, get and put move an entry to the newest end.
		// removeEldestEntry then drops the least recently used entry once a put brings the size to
		// five.
		this.cache = new LinkedHashMap<>(CACHE_CAPACITY, 0.75F, true) {
			@Override
			protected boolean removeEldestEntry(Map.Entry<UUID, EchoMemoryRecord> eldest) {
				return this.size() > CACHE_CAPACITY;
			}
		};
	}

	public static EchoMemoryStorage forServer(MinecraftServer server) {
		// Records live in an echoes_beneath folder directly under the world's root directory.
		Path root = server.getWorldPath(LevelResource.ROOT).resolve(DIRECTORY_NAME);
		return new EchoMemoryStorage(root, server.registryAccess().lookupOrThrow(Registries.BLOCK));
	}

	public Path root() {
		return this.root;
	}

	private Path fileFor(UUID id) {
		return this.root.resolve(id + FILE_SUFFIX);
	}

	public synchronized boolean exists(UUID id) {
		// A cached record counts as existing without the file being checked.
		return this.cache.containsKey(id) || Files.isRegularFile(this.fileFor(id));
	}

	/**
	 * Writes a record to a temporary file that then replaces the
	 * target. Oversized records are rejected and their temporary
	 * file is removed.
	 */
	public synchronized boolean save(EchoMemoryRecord record) {
		// Validation runs before any file is created or changed.
		record.validate();
		Path target = this.fileFor(record.id());
		// The temporary file sits next to the target, so the move below stays within one
		// directory.
		Path temporary = this.root.resolve(record.id() + TEMPORARY_SUFFIX);
		try {
			Files.createDirectories(this.root);
			NbtIo.writeCompressed(record.toNbt(), temporary);
			long written = Files.size(temporary);
			// The limit is checked against the compressed bytes on disk. When a record is refused,
			// any existing target file is left as it was.
			if (written > MAX_RECORD_BYTES) {
				Files.deleteIfExists(temporary);
				EchoesBeneath.LOGGER.error(
					"Refusing to store memory {}: {} bytes exceeds the {} byte limit",
					record.id(),
					written,
					MAX_RECORD_BYTES
				);
				return false;
			}

			// REPLACE_EXISTING lets a save overwrite the earlier file for the same id. The cache
			// is updated only after the move succeeds.
			Files.move(temporary, target, StandardCopyOption.REPLACE_EXISTING);
			this.cache.put(record.id(), record);
			return true;
		} catch (IOException failure) {
			EchoesBeneath.LOGGER.error("Unable to store memory {}", record.id(), failure);
			// After any IO failure, including one during the move, the code tries to remove the
			// temporary file.
			deleteQuietly(temporary);
			return false;
		}
	}

	public synchronized Optional<EchoMemoryRecord> load(UUID id) {
		EchoMemoryRecord cached = this.cache.get(id);
		if (cached != null) {
			return Optional.of(cached);
		}

		Path source = this.fileFor(id);
		if (!Files.isRegularFile(source)) {
			return Optional.empty();
		}

		try {
			// The accounter limits how much decoded data this read may account for. A record
			// larger than that quota fails during reading and is not parsed any further.
			CompoundTag tag = NbtIo.readCompressed(
				source,
				NbtAccounter.create(MAX_RECORD_BYTES)
			);
			EchoMemoryRecord record = EchoMemoryRecord.fromNbt(
				tag,
				this.blockLookup,
				MAX_BLOCK_EVENTS,
				EchoConfig.values().maxRecordedEntities(),
				EchoConfig.values().maxSoundEvents(),
				EchoConfig.values().maxParticleEvents()
			);
			record.validate();
			this.cache.put(id, record);
			return Optional.of(record);
		} catch (IOException | RuntimeException failure) {
			EchoesBeneath.LOGGER.error("Memory {} could not be read and will be ignored", id, failure);
			return Optional.empty();
		}
	}

	public synchronized boolean delete(UUID id) {
		// The cache entry is removed first, so a failed file delete leaves no cached copy behind.
		// The method returns false when no file existed.
		this.cache.remove(id);
		try {
			return Files.deleteIfExists(this.fileFor(id));
		} catch (IOException failure) {
			EchoesBeneath.LOGGER.error("Unable to delete memory {}", id, failure);
			return false;
		}
	}

	public synchronized void evict(UUID id) {
		// Only the cached copy is dropped; the next load reads the file again.
		this.cache.remove(id);
	}

	public synchronized void clearCache() {
		this.cache.clear();
	}

	private void deleteQuietly(Path path) {
		try {
			Files.deleteIfExists(path);
		} catch (IOException ignored) {
			// A temporary file that cannot be removed is only logged at debug level.
			EchoesBeneath.LOGGER.debug("Leftover temporary memory file at {}", path);
		}
	}
}
