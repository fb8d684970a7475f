package dev.telvivio.echoesbeneath.recording;

import dev.telvivio.echoesbeneath.runtime.EchoServerState;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Cheap global gate for the recording event hooks. When no capture is in
 * progress, each hook costs no more than one volatile read of the
 * {@link #anyRecordingActive} flag.
 */
public final class EchoRecordingHooks {
    /**
     * Written by the manager after every start, tick and stop. Hooks read it on every block
     * change, sound and particle, so this one volatile read is the whole cost while idle.
     */
    private static volatile boolean anyRecordingActive;
    /**
     * Not volatile. It is set and read only around runWithoutCapture, on the thread that calls it.
     */
    private static boolean captureSuspended;

    private EchoRecordingHooks() {
    }

    public static void setAnyRecordingActive(boolean active) {
        anyRecordingActive = active;
    }

    /** False inside {@link #runWithoutCapture}. */
    public static boolean isCapturing() {
        return anyRecordingActive && !captureSuspended;
    }

    /** Runs {@code action} with capture hooks suppressed, then restores the previous state. */
    public static void runWithoutCapture(Runnable action) {
        // Restoring the saved value instead of clearing it keeps an outer suppression in force
        // when calls are nested.
        boolean previous = captureSuspended;
        captureSuspended = true;
        try {
            action.run();
        } finally {
            captureSuspended = previous;
        }
    }

    /**
     * Forwards a block-state change to every running session in the level.
     * Client levels are ignored, and overlapping recordings each receive the change.
     */
    public static void onBlockChanged(Level level, BlockPos position, BlockState previous, BlockState current) {
        // Client levels fire this hook too, but sessions only ever hold server levels.
        if (!isCapturing() || !(level instanceof ServerLevel serverLevel)) {
            return;
        }
        var state = EchoServerState.current();
        // With no server state there are no sessions to forward to.
        if (state == null) {
            return;
        }
        // sessionsIn builds a new list of unfinished sessions, so a session ending meanwhile
        // cannot disturb this loop. Overlapping sessions each get the change.
        for (EchoRecordingSession session : state.recordings().sessionsIn(serverLevel)) {
            session.onBlockChanged(position, previous, current);
        }
    }

    /**
     * Forwards a played sound to every running session in the level. Sounds played
     * through {@link #runWithoutCapture} are not forwarded.
     */
    public static void onSound(ServerLevel level, double x, double y, double z, Identifier soundId,
                               SoundSource source, float volume, float pitch) {
        if (!isCapturing()) {
            return;
        }
        var state = EchoServerState.current();
        if (state == null) {
            return;
        }
        for (EchoRecordingSession session : state.recordings().sessionsIn(level)) {
            session.onSound(x, y, z, soundId, source, volume, pitch);
        }
    }

    /** Forwards particle output to every running session in the level. */
    public static void onParticle(ServerLevel level, double x, double y, double z, Identifier typeId,
                                  int count, double spreadX, double spreadY, double spreadZ) {
        if (!isCapturing()) {
            return;
        }
        var state = EchoServerState.current();
        if (state == null) {
            return;
        }
        for (EchoRecordingSession session : state.recordings().sessionsIn(level)) {
            session.onParticle(x, y, z, typeId, count, spreadX, spreadY, spreadZ);
        }
    }
}
