package dev.telvivio.echoesbeneath.chart;

import dev.telvivio.echoesbeneath.config.EchoConfig;
import dev.telvivio.echoesbeneath.memory.EchoMemoryRecord;
import dev.telvivio.echoesbeneath.memory.storage.EchoMemoryStorage;
import dev.telvivio.echoesbeneath.network.ChartShapePayload;
import dev.telvivio.echoesbeneath.platform.EchoPlatforms;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

/**
 * Builds chart shapes from stored memories and sends them to players as byte
 * chunks. Encoded chunks are cached per memory and height slice, and the floods
 * of the few most recent memories are kept.
 */
public final class EchoChartService {
    private final EchoMemoryStorage storage;
    /**
     * The fifth memory evicts the eldest by insertion, since get does not reorder the map.
     */
    private static final int MAX_REMEMBERED_FLOODS = 4;

    /** Encoded bytes, by memory and height slice. */
    private final Map<String, List<byte[]>> encoded = new HashMap<>();

    private final Map<UUID, EchoSounding.Columns> floods =
            new LinkedHashMap<UUID, EchoSounding.Columns>() {
                @Override
                protected boolean removeEldestEntry(Map.Entry<UUID, EchoSounding.Columns> eldest) {
                    return size() > MAX_REMEMBERED_FLOODS;
                }
            };

    public EchoChartService(EchoMemoryStorage storage) {
        this.storage = storage;
    }

    /** A chart's forgetting: its encoded bytes and flood must not outlive it. */
    public void forget(UUID memoryId) {
        // Every key starts with the full id text followed by ':'.
        encoded.keySet().removeIf(key -> key.startsWith(memoryId.toString()));
        floods.remove(memoryId);
    }

    public EchoChartShape shapeOf(EchoMemoryRecord record, int lowestY, int highestY) {
        // The flood is computed once per memory and reused for any height slice.
        EchoSounding.Columns reach = floods.get(record.id());
        if (reach == null) {
            reach = EchoSounding.reach(record);
            floods.put(record.id(), reach);
        }
        // The limit is read on each call. Cached encoded bytes keep the limit they were built
        // with.
        return EchoSounding.of(record, reach, lowestY, highestY,
                EchoConfig.values().chartBlockLimit());
    }

    /** Sends the chart's shape to a viewer; false when its memory cannot be loaded. */
    public boolean send(ServerPlayer viewer, BlockPos position, EchoChartData data) {
        // A false result leaves the player untold, so the block entity retries next cycle.
        List<byte[]> chunks = chunksFor(data);
        if (chunks == null) {
            return false;
        }
        for (int index = 0; index < chunks.size(); index++) {
            EchoPlatforms.network().sendToPlayer(viewer,
                    new ChartShapePayload(position.asLong(), index, chunks.size(),
                            chunks.get(index)));
        }
        return true;
    }

    private List<byte[]> chunksFor(EchoChartData data) {
        String key = cacheKey(data);
        List<byte[]> cached = this.encoded.get(key);
        if (cached != null) {
            return cached;
        }
        Optional<EchoMemoryRecord> record = storage.load(data.memoryId());
        if (record.isEmpty()) {
            // Null, not an empty list, means the memory is gone. Nothing is cached, so a later
            // call tries the load again.
            return null;
        }
        EchoChartShape shape = shapeOf(record.get(), data.lowestY(), data.highestY());
        List<byte[]> chunks = EchoChartCodec.split(EchoChartCodec.encode(shape));
        this.encoded.put(key, chunks);
        return chunks;
    }

    private static String cacheKey(EchoChartData data) {
        return data.memoryId() + ":" + data.lowestY() + ":" + data.highestY();
    }
}
