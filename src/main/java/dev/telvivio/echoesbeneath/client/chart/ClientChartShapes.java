package dev.telvivio.echoesbeneath.client.chart;

import dev.telvivio.echoesbeneath.chart.EchoChartCloud;
import dev.telvivio.echoesbeneath.chart.EchoChartCodec;
import dev.telvivio.echoesbeneath.network.ChartShapePayload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/// Chart shapes streamed to this client chunk by chunk, keyed by echo.
public final class ClientChartShapes {
    private static final Map<Long, byte[][]> PENDING = new HashMap<>();
    private static final Map<Long, EchoChartModel> READY = new HashMap<>();

    private ClientChartShapes() { }

    /// Forgets everything, in-progress transfers too.
    public static void forget() {
        PENDING.clear();
        READY.clear();
    }

    /// Forgets one echo's shape and any transfer of it still in flight.
    public static void forget(long target) {
        PENDING.remove(target);
        READY.remove(target);
    }

    /// The echo's shape, if the whole of it has arrived.
    public static EchoChartModel of(long target) {
        return READY.get(target);
    }

    /// Takes one arriving chunk; once every chunk of an echo is in, decodes them into its model.
    public static void accept(ChartShapePayload payload) {
        int count = payload.chunkCount();
        int index = payload.chunkIndex();
        if (count <= 0 || index < 0 || index >= count) {
            return;
        }
        // The first chunk to arrive fixes the chunk count for its echo.
        byte[][] chunks = PENDING.computeIfAbsent(payload.target(), ignored -> new byte[count][]);
        // A chunk whose count disagrees drops the partial transfer along with itself. The next
        // chunk for this echo starts afresh.
        if (chunks.length != payload.chunkCount()) {
            PENDING.remove(payload.target());
            return;
        }
        // A repeated index overwrites the earlier chunk.
        chunks[index] = payload.chunk();
        // Waits while any chunk is still missing.
        for (byte[] chunk : chunks) {
            if (chunk == null) {
                return;
            }
        }
        PENDING.remove(payload.target());

        List<byte[]> ordered = new ArrayList<>(chunks.length);
        for (byte[] chunk : chunks) {
            ordered.add(chunk);
        }
        byte[] joined = EchoChartCodec.join(ordered);
        // An empty transfer also removes any shape the echo had before.
        if (joined.length == 0) {
            READY.remove(payload.target());
            return;
        }
        EchoChartCloud cloud = EchoChartCodec.decode(joined);
        READY.put(payload.target(), EchoChartModel.of(cloud));
    }
}
