package dev.telvivio.echoesbeneath.chart;

import dev.telvivio.echoesbeneath.memory.EchoMemoryRecord;
import dev.telvivio.echoesbeneath.memory.EchoMemoryReference;
import dev.telvivio.echoesbeneath.network.ChartShapePayload;
import dev.telvivio.echoesbeneath.platform.EchoPlatforms;
import dev.telvivio.echoesbeneath.runtime.EchoServerState;

import java.util.List;
import java.util.Optional;

import net.minecraft.server.level.ServerPlayer;

/**
 * Sends a chart shape straight to a player in a menu, where there is no placed
 * chart block to carry it.
 */
public final class EchoChartPreview {
    /** Target sent in place of a block position for menu previews. */
    public static final long MENU_TARGET = Long.MIN_VALUE;

    private EchoChartPreview() {
    }

    /**
     * Builds and encodes the shape on every call. Unlike EchoChartService.send, no encoded bytes
     * are cached.
     */
    public static void send(ServerPlayer viewer, EchoMemoryReference reference, int lowestY, int highestY) {
        EchoChartShape shape = shapeOf(viewer, reference, lowestY, highestY);
        if (shape == null) {
            // An empty payload tells the client there is nothing to show.
            EchoPlatforms.network().sendToPlayer(viewer,
                    new ChartShapePayload(MENU_TARGET, 0, 1, new byte[0]));
            return;
        }
        List<byte[]> chunks = EchoChartCodec.split(EchoChartCodec.encode(shape));
        for (int index = 0; index < chunks.size(); index++) {
            EchoPlatforms.network().sendToPlayer(viewer,
                    new ChartShapePayload(MENU_TARGET, index, chunks.size(), chunks.get(index)));
        }
    }

    /** How many blocks the slice holds. */
    public static int soundedCount(ServerPlayer viewer, EchoMemoryReference reference,
            int lowestY, int highestY) {
        // Builds the whole shape only to count it. A missing reference, server or memory gives 0.
        EchoChartShape shape = shapeOf(viewer, reference, lowestY, highestY);
        return shape == null ? 0 : shape.size();
    }

    private static EchoChartShape shapeOf(ServerPlayer viewer, EchoMemoryReference reference,
            int lowestY, int highestY) {
        if (reference == null) {
            return null;
        }
        EchoServerState state = EchoServerState.current();
        if (state == null) {
            return null;
        }
        // The shape goes through the chart service so its remembered flood is reused.
        Optional<EchoMemoryRecord> record = state.storage().load(reference.memoryId());
        return record.map(held -> state.charts().shapeOf(held, lowestY, highestY)).orElse(null);
    }
}
