/*
 * Covers the memory store's caching, its files and how it handles bad data. It loads a record
 * twice to show the cache returns the same instance, then clears the cache to force a read from
 * disk. It deletes the file and checks that playback refuses the dangling reference. A second test
 * writes altered copies of a real record, and finally a non-NBT text file, to the memory's path.
 * Each write is followed by a cache clear so the load really parses the file.
 */
package dev.telvivio.echoesbeneath.memory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import dev.telvivio.echoesbeneath.EchoTestWorld;
import dev.telvivio.echoesbeneath.item.EchoLensStacks;
import dev.telvivio.echoesbeneath.memory.storage.EchoMemoryStorage;
import dev.telvivio.echoesbeneath.runtime.EchoServerState;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

import org.junit.jupiter.api.Test;

class EchoMemoryStorageTest {

    private static UUID recordedMemory(EchoTestWorld world) {
        world.recordMemory();
        return EchoLensStacks.references(world.player.getMainHandItem()).entries().getFirst().memoryId();
    }

    // Job 16: a memory is loaded from the cache, then read back from its file, and once deleted it can't be played
    @Test
    void memoryIsCachedReadBackFromItsFileAndUnplayableOnceDeleted() {
        try (EchoTestWorld world = new EchoTestWorld()) {
            UUID id = recordedMemory(world);
            EchoMemoryStorage storage = EchoServerState.current().storage();
            EchoMemoryRecord cached = storage.load(id).orElseThrow();
            // Loading twice returns the same instance while the record is still in the cache.
            assertSame(cached, storage.load(id).orElseThrow());
            storage.clearCache();
            EchoMemoryRecord read = storage.load(id).orElseThrow();
            // After the cache is cleared, a new instance is built from the file, equal to the
            // cached one in its NBT form.
            assertNotSame(cached, read);
            assertEquals(cached.toNbt(), read.toNbt());

            storage.delete(id);
            assertFalse(Files.exists(storage.root().resolve(id + ".echo")));
            // The lens still refers to the deleted memory, so playback reports it as unreadable
            // instead of finding no memory.
            world.type("/echo play_nearby");
            assertEquals("This memory can't be read", world.lastMessage());
        }
    }

    @Test
    void fileOfAnUnknownFormatOrAnUnusableRecordLoadsAsNothing() throws IOException {
        try (EchoTestWorld world = new EchoTestWorld()) {
            UUID id = recordedMemory(world);
            EchoMemoryStorage storage = EchoServerState.current().storage();
            CompoundTag saved = storage.load(id).orElseThrow().toNbt();
            Path file = storage.root().resolve(id + ".echo");
            // Each row holds a key, the value written over it and whether the load should still
            // succeed. Vertical radius 255 loads but 256 does not, which fixes that boundary,
            // while format versions 0 and 2, slot 3 and a zero radius or duration are all
            // rejected.
            Object[][] cases = {{"format_version", 0, false}, {"format_version", 2, false}, {"slot", 3, false},
                    {"radius", 0, false}, {"duration_ticks", 0, false}, {"vertical_radius", 256, false},
                    {"vertical_radius", 255, true}};
            for (Object[] spoilt : cases) {
                // Each case starts from a fresh copy of the saved tag, so only one field differs
                // from the valid record at a time.
                CompoundTag tag = saved.copy();
                tag.putInt((String) spoilt[0], (Integer) spoilt[1]);
                NbtIo.writeCompressed(tag, file);
                storage.clearCache();
                assertEquals(spoilt[2], storage.load(id).isPresent(), spoilt[0] + "=" + spoilt[1]);
            }
            // Plain text that is not compressed NBT loads as an empty Optional, the same as a
            // rejected record.
            Files.writeString(file, "not a memory");
            storage.clearCache();
            assertFalse(storage.load(id).isPresent());
        }
    }
}
