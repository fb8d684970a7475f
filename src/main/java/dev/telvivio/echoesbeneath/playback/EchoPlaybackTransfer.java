/*
 * Turns a memory record into five lists of byte chunks, one per EchoPlaybackDataPart. Each part's
 * NBT is compressed with NbtIo and cut into chunks of at most MAX_CHUNK_BYTES. The manager calls
 * encode once per session, and sendTo replays the same chunks to each subscriber. Encoding
 * failures surface as IllegalStateException.
 */
package dev.telvivio.echoesbeneath.playback;

import dev.telvivio.echoesbeneath.EchoesBeneath;
import dev.telvivio.echoesbeneath.memory.EchoMemoryRecord;
import dev.telvivio.echoesbeneath.network.EchoPlaybackDataPart;
import dev.telvivio.echoesbeneath.network.EchoPayloadLimits;
import dev.telvivio.echoesbeneath.network.PlaybackDataPayload;
import dev.telvivio.echoesbeneath.platform.EchoPlatforms;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.level.ServerPlayer;

/**
 * Compresses a memory record's parts for transmission to the client and splits
 * them into packet-sized chunks.
 */
public final class EchoPlaybackTransfer {

    private EchoPlaybackTransfer() {
    }

    /** Encodes the per-part payloads ready to be streamed to a viewer. */
    public static Map<EchoPlaybackDataPart, List<byte[]>> encode(EchoMemoryRecord record) {
        // EnumMap iterates in enum declaration order, so sendTo streams the parts in that order.
        Map<EchoPlaybackDataPart, List<byte[]>> parts = new EnumMap<>(EchoPlaybackDataPart.class);
        parts.put(EchoPlaybackDataPart.SNAPSHOT, split(compress(record.snapshot().toNbt())));
        parts.put(EchoPlaybackDataPart.BLOCK_TIMELINE, split(compress(record.blockTimeline().toNbt())));
        parts.put(EchoPlaybackDataPart.ENTITY_TIMELINE, split(compress(record.entityTimeline().toNbt())));
        parts.put(EchoPlaybackDataPart.SOUND_TIMELINE, split(compress(record.soundTimeline().toNbt())));
        parts.put(EchoPlaybackDataPart.PARTICLE_TIMELINE, split(compress(record.particleTimeline().toNbt())));
        return parts;
    }

    private static byte[] compress(CompoundTag tag) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {
            NbtIo.writeCompressed(tag, buffer);
        } catch (IOException failure) {
            // Rethrown unchecked so the manager's RuntimeException handler reports it as a corrupt
            // memory.
            throw new IllegalStateException("Unable to encode playback data", failure);
        }
        return buffer.toByteArray();
    }

    private static List<byte[]> split(byte[] data) {
        List<byte[]> chunks = new ArrayList<>();
        // With data of 2.5 times MAX_CHUNK_BYTES, this yields two full chunks and one half chunk.
        for (int offset = 0; offset < data.length; offset += EchoPayloadLimits.MAX_CHUNK_BYTES) {
            int length = Math.min(EchoPayloadLimits.MAX_CHUNK_BYTES, data.length - offset);
            byte[] chunk = new byte[length];
            System.arraycopy(data, offset, chunk, 0, length);
            chunks.add(chunk);
        }
        // Empty data still yields one empty chunk, so the part is sent with a chunk count of 1.
        if (chunks.isEmpty()) {
            chunks.add(new byte[0]);
        }
        // Checked after the split; exceeding the limit makes start fail for that memory.
        if (chunks.size() > EchoPayloadLimits.MAX_CHUNKS_PER_PART) {
            throw new IllegalStateException("Playback data needs " + chunks.size()
                    + " chunks, which exceeds the limit");
        }
        return chunks;
    }

    /** Sends the full set of data chunks to a player. */
    public static void sendTo(ServerPlayer player, UUID playbackId,
            Map<EchoPlaybackDataPart, List<byte[]>> parts) {
        for (Map.Entry<EchoPlaybackDataPart, List<byte[]>> entry : parts.entrySet()) {
            List<byte[]> chunks = entry.getValue();
            for (int index = 0; index < chunks.size(); index++) {
                // Each payload carries its index and the chunk count of its part alongside the
                // bytes.
                EchoPlatforms.network().sendToPlayer(player, new PlaybackDataPayload(playbackId, entry.getKey(),
                        index, chunks.size(), chunks.get(index)));
            }
        }
        EchoesBeneath.LOGGER.debug("Sent playback {} data to {}", playbackId, player.getGameProfile().name());
    }
}
