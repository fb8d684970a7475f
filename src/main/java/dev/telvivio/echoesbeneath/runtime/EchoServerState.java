package dev.telvivio.echoesbeneath.runtime;

import dev.telvivio.echoesbeneath.chart.EchoChartService;
import dev.telvivio.echoesbeneath.memory.storage.EchoMemoryStorage;
import dev.telvivio.echoesbeneath.playback.EchoPlaybackManager;
import dev.telvivio.echoesbeneath.playback.suppression.HostileMobSuppressionManager;
import dev.telvivio.echoesbeneath.recording.EchoRecordingManager;

import net.minecraft.server.MinecraftServer;

/**
 * Singleton holding all live, server-scoped Echoes Beneath state: the chart service, the recording and playback managers,
 * the hostile-mob suppression manager, and the memory storage. Created when the server starts ({@link #attach}) and
 * discarded when it stops ({@link #detach}).
 */
public final class EchoServerState {
    /**
     * Volatile, so threads that read current() see attach and detach writes. It is null outside
     * the server's life, and every caller must check for that.
     */
    private static volatile EchoServerState current;

    private final MinecraftServer server;
    private final EchoMemoryStorage storage;
    private final EchoChartService charts;
    private final HostileMobSuppressionManager suppression;
    private final EchoRecordingManager recordings;
    private final EchoPlaybackManager playbacks;

    /**
     * Order matters: charts needs storage. recordings and playbacks receive this before
     * construction ends, so recordings sees playbacks as null while it is being built.
     */
    private EchoServerState(MinecraftServer server) {
        this.server = server;
        this.storage = EchoMemoryStorage.forServer(server);
        this.charts = new EchoChartService(storage);
        this.suppression = new HostileMobSuppressionManager(server);
        this.recordings = new EchoRecordingManager(this);
        this.playbacks = new EchoPlaybackManager(this);
    }

    public static EchoServerState current() {
        return current;
    }

    public static EchoServerState attach(MinecraftServer server) {
        EchoServerState state = new EchoServerState(server);
        // Replaces any earlier instance without stopping its sessions.
        current = state;
        return state;
    }

    public static void detach() {
        current = null;
    }

    public MinecraftServer server() {
        return server;
    }

    public EchoChartService charts() {
        return charts;
    }

    public EchoMemoryStorage storage() {
        return storage;
    }

    public HostileMobSuppressionManager suppression() {
        return suppression;
    }

    public EchoRecordingManager recordings() {
        return recordings;
    }

    public EchoPlaybackManager playbacks() {
        return playbacks;
    }

    /** Drives one server tick of recordings and playback. */
    public void tick() {
        // Recordings tick before playback within each server tick.
        this.recordings().tick();
        this.playbacks().tick();
    }
}
