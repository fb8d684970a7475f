/*
 * Connects platform server, level, entity and player events to the shared EchoServerState, which
 * exists only between server start and server stop. Start attaches a new state and then calls
 * recoverEverything on its suppression manager, and stopping ends every recording and playback
 * before recovering suppression again. Stopped clears the global recording flag and then detaches
 * the state. Every other handler reads EchoServerState.current() and does nothing when it is null.
 */
package dev.telvivio.echoesbeneath.runtime;

import dev.telvivio.echoesbeneath.platform.EchoPlatforms;
import dev.telvivio.echoesbeneath.playback.EchoPlaybackGuard;
import dev.telvivio.echoesbeneath.playback.EchoPlaybackStopReason;
import dev.telvivio.echoesbeneath.recording.EchoRecordingHooks;
import dev.telvivio.echoesbeneath.recording.EchoRecordingStopReason;

/**
 * The server-side heartbeat of Echoes Beneath.
 *
 * <p>Attaches and detaches the {@link EchoServerState} and drives the recording/playback managers every server tick.
 */
public final class EchoServerLifecycle {
    private EchoServerLifecycle() {
    }

    public static void register() {
        // The playback guard is registered once, here, before any of the server event handlers
        // below.
        EchoPlaybackGuard.register();

        EchoPlatforms.server().onServerStarted(server -> {
            EchoServerState state = EchoServerState.attach(server);
            // Runs on the fresh state right after attach, before the first tick can reach it.
            state.suppression().recoverEverything();
        });

        EchoPlatforms.server().onServerStopping(server -> {
            EchoServerState state = EchoServerState.current();
            if (state != null) {
                // Recordings are stopped first, then playbacks, and suppression is recovered only
                // after both are stopped.
                state.recordings().stopAll(EchoRecordingStopReason.SERVER_STOPPING);
                state.playbacks().stopAll(EchoPlaybackStopReason.SERVER_STOPPING);
                state.suppression().recoverEverything();
            }
        });

        EchoPlatforms.server().onServerStopped(server -> {
            // Cleared before detach, so the recording flag is not left set once the state is gone.
            EchoRecordingHooks.setAnyRecordingActive(false);
            EchoServerState.detach();
        });

        EchoPlatforms.server().onLevelUnload((server, level) -> {
            EchoServerState state = EchoServerState.current();
            if (state != null) {
                // Only sessions in the unloading level are stopped, each with the
                // DIMENSION_UNLOADED reason.
                state.recordings().stopIn(level, EchoRecordingStopReason.DIMENSION_UNLOADED);
                state.playbacks().stopIn(level, EchoPlaybackStopReason.DIMENSION_UNLOADED);
            }
        });

        EchoPlatforms.server().onServerTickEnd(server -> {
            EchoServerState state = EchoServerState.current();
            // One call per server tick; EchoServerState.tick advances recordings first, then
            // playbacks.
            if (state != null) state.tick();
        });

        // Suppression state is reapplied to entities when they load or move between dimensions.
        EchoPlatforms.server().onEntityLoad((entity, level) -> {
            EchoServerState state = EchoServerState.current();
            // Load and level change use the same restoreOnLoad call.
            if (state != null) state.suppression().restoreOnLoad(entity);
        });

        EchoPlatforms.server().onEntityChangedLevel((entity, level) -> {
            EchoServerState state = EchoServerState.current();
            if (state != null) state.suppression().restoreOnLoad(entity);
        });

        // On disconnect, the player's recordings are handed over and their playbacks are told the owner left.
        EchoPlatforms.server().onPlayerDisconnect(player -> {
            EchoServerState state = EchoServerState.current();
            if (state != null) {
                // Recordings are handed over before the playbacks are told that the owner left.
                state.recordings().handOverTo(player);
                state.playbacks().onOwnerDisconnected(player);
            }
        });
    }
}
