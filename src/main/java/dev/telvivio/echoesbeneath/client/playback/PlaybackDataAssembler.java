/*
 * Rebuilds each playback data part from numbered chunks. The first chunk of a part fixes that
 * part's chunk count, and later chunks must agree with it. isComplete requires every enum part to
 * have all of its slots filled. decode joins one part's chunks in index order and reads the result
 * as compressed NBT under a 64 MiB accounting limit. decode may only be called once the part is
 * complete, since a missing part or chunk fails its map lookups.
 */
package dev.telvivio.echoesbeneath.client.playback;

import dev.telvivio.echoesbeneath.network.EchoPlaybackDataPart;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;

/** Reassembles the chunked playback payload, part by part. */
public final class PlaybackDataAssembler {

    /** Upper bound on the decoded size of one part. */
    private static final long MAX_DECODED_BYTES = 64L * 1024L * 1024L;

    /**
     * Received chunk bytes for each part, keyed by chunk index.
     */
    private final Map<EchoPlaybackDataPart, Map<Integer, byte[]>> chunks = new EnumMap<>(EchoPlaybackDataPart.class);
    /**
     * Chunk count declared for each part by its first accepted chunk.
     */
    private final Map<EchoPlaybackDataPart, Integer> expected = new EnumMap<>(EchoPlaybackDataPart.class);

    public void accept(EchoPlaybackDataPart part, int chunkIndex, int chunkCount, byte[] chunk) {
        // Valid indexes run from 0 to chunkCount - 1; a count of 0 or less rejects every chunk.
        if (chunkCount <= 0 || chunkIndex < 0 || chunkIndex >= chunkCount) {
            throw new IllegalStateException("Playback data chunk index out of range");
        }
        // Example: if a part's first chunk says 4 chunks, a later chunk saying 5 throws.
        int slotCount = expected.computeIfAbsent(part, ignored -> chunkCount);
        if (slotCount != chunkCount) {
            throw new IllegalStateException("Playback data chunk count changed mid transfer");
        }
        // A repeated index overwrites the earlier bytes without raising the map size, so
        // completeness counts distinct indexes.
        chunks.computeIfAbsent(part, ignored -> new HashMap<>()).put(chunkIndex, chunk);
    }

    /** True once every part has all of its chunks. */
    public boolean isComplete() {
        // A part that never sent a chunk has no entry, which keeps the result false.
        for (EchoPlaybackDataPart part : EchoPlaybackDataPart.values()) {
            Map<Integer, byte[]> slots = chunks.get(part);
            Integer slotCount = expected.get(part);
            if (slots == null || slotCount == null || slots.size() != slotCount) {
                return false;
            }
        }
        return true;
    }

    public CompoundTag decode(EchoPlaybackDataPart part) throws IOException {
        Map<Integer, byte[]> slots = chunks.get(part);
        int slotCount = expected.get(part);
        int totalLength = 0;
        for (int index = 0; index < slotCount; index++) {
            // Example: chunks of 3000, 3000 and 1200 bytes give 7200. addExact throws
            // ArithmeticException if the sum would pass Integer.MAX_VALUE, which
            // ClientPlaybackManager's catch handles.
            totalLength = Math.addExact(totalLength, slots.get(index).length);
        }

        byte[] joined = new byte[totalLength];
        int offset = 0;
        for (int index = 0; index < slotCount; index++) {
            byte[] slot = slots.get(index);
            System.arraycopy(slot, 0, joined, offset, slot.length);
            offset += slot.length;
        }

        // The accounter caps how many bytes the NBT reader may account while decoding, and the
        // read throws once that cap is passed.
        return NbtIo.readCompressed(
                new ByteArrayInputStream(joined), NbtAccounter.create(MAX_DECODED_BYTES));
    }
}
