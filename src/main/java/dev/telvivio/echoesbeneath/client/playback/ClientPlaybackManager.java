/*
 * Keeps the client's playbacks in two maps keyed by playback id: transfers that are still
 * receiving data and sessions that are replaying. onStart opens a transfer with a fresh assembler,
 * and onData feeds it chunks. Once every part has arrived, finishTransfer decodes the parts into
 * ClientPlaybackData and moves the playback into the sessions map. onTick resyncs a session,
 * clientTick advances every session, and onStop or clearAll discards them. Data for an id only
 * counts after its start payload has opened a transfer.
 */
package dev.telvivio.echoesbeneath.client.playback;

import dev.telvivio.echoesbeneath.EchoesBeneath;
import dev.telvivio.echoesbeneath.client.render.EchoBlockHologramRenderer;
import dev.telvivio.echoesbeneath.client.sound.EchoRegionAmbience;
import dev.telvivio.echoesbeneath.network.EchoPlaybackDataPart;
import dev.telvivio.echoesbeneath.network.PlaybackDataPayload;
import dev.telvivio.echoesbeneath.network.PlaybackStartPayload;
import dev.telvivio.echoesbeneath.network.PlaybackStopPayload;
import dev.telvivio.echoesbeneath.network.PlaybackTickPayload;
import dev.telvivio.echoesbeneath.playback.EchoRegion;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;

/** Tracks the sessions this client is currently replaying. */
public final class ClientPlaybackManager {

    /**
     * Single shared instance; both maps live on it for the whole client run.
     */
    private static final ClientPlaybackManager INSTANCE = new ClientPlaybackManager();

    private final Map<UUID, ClientPlaybackSession> sessions = new HashMap<>();
    private final Map<UUID, PendingTransfer> transfers = new HashMap<>();

    private ClientPlaybackManager() {
    }

    public static ClientPlaybackManager instance() {
        return INSTANCE;
    }

    /**
     * Returns an unmodifiable copy, so callers can iterate it while sessions are added or removed.
     */
    public List<ClientPlaybackSession> sessions() {
        return List.copyOf(sessions.values());
    }

    /**
     * Returns the first match in HashMap iteration order, which is unspecified, so when regions
     * overlap no particular session is preferred.
     */
    public Optional<ClientPlaybackSession> sessionContaining(ClientLevel level, Vec3 position) {
        for (ClientPlaybackSession session : sessions.values()) {
            if (session.region().contains(level.dimension(), position)) {
                return Optional.of(session);
            }
        }
        return Optional.empty();
    }

    /**
     * A second start for the same id replaces the pending transfer and its assembler, dropping any
     * chunks already received. No session exists until the data is complete.
     */
    public void onStart(PlaybackStartPayload payload) {
        EchoRegion region = new EchoRegion(
                payload.dimension(), payload.center(), payload.radius(), payload.verticalRadius());
        transfers.put(payload.playbackId(), new PendingTransfer(
                region,
                payload.durationTicks(),
                payload.memorySlot(),
                payload.vision(),
                new PlaybackDataAssembler()));
    }

    public void onData(PlaybackDataPayload payload, ClientLevel level) {
        PendingTransfer transfer = transfers.get(payload.playbackId());
        // Chunks for an id that was never started, has already finished, was stopped or failed
        // earlier are ignored.
        if (transfer == null) {
            return;
        }

        // A bad index or a changed chunk count makes accept throw. Removing the transfer then
        // makes every later chunk for that playback hit the null check above.
        try {
            transfer.assembler().accept(payload.part(), payload.chunkIndex(), payload.chunkCount(), payload.chunk());
            // Checked after each chunk, so decoding happens once, on the chunk that fills the last
            // slot. finishTransfer removes the transfer, so a repeated final chunk is ignored.
            if (transfer.assembler().isComplete()) {
                finishTransfer(payload.playbackId(), transfer, level);
            }
        } catch (RuntimeException failure) {
            EchoesBeneath.LOGGER.error("Discarding playback {} after a malformed transfer",
                    payload.playbackId(), failure);
            transfers.remove(payload.playbackId());
        }
    }

    private void finishTransfer(UUID playbackId, PendingTransfer transfer, ClientLevel level) {
        // Removed before decoding, so a failed decode leaves neither a transfer nor a session
        // behind, only the log entry.
        transfers.remove(playbackId);
        try {
            // Throws if the level has no block registry, and the catch below handles that like any
            // decode failure.
            Registry<Block> blockLookup = level.registryAccess().lookupOrThrow(Registries.BLOCK);
            // Each decode call can throw IOException for malformed compressed data or a runtime
            // exception when a size limit is exceeded. Both end in the catch below.
            ClientPlaybackData data = ClientPlaybackData.assemble(
                    transfer.assembler().decode(EchoPlaybackDataPart.SNAPSHOT),
                    transfer.assembler().decode(EchoPlaybackDataPart.BLOCK_TIMELINE),
                    transfer.assembler().decode(EchoPlaybackDataPart.ENTITY_TIMELINE),
                    transfer.assembler().decode(EchoPlaybackDataPart.SOUND_TIMELINE),
                    transfer.assembler().decode(EchoPlaybackDataPart.PARTICLE_TIMELINE),
                    blockLookup);

            sessions.put(playbackId, new ClientPlaybackSession(
                    playbackId, transfer.region(), transfer.durationTicks(),
                    transfer.memorySlot(), transfer.vision(), data));
        } catch (Exception failure) {
            EchoesBeneath.LOGGER.error("Unable to decode playback {}", playbackId, failure);
        }
    }

    /**
     * Ticks for unknown or still-transferring ids are ignored. syncTo itself only jumps when the
     * drift exceeds its tolerance.
     */
    public void onTick(PlaybackTickPayload payload) {
        ClientPlaybackSession session = sessions.get(payload.playbackId());
        if (session != null) {
            session.syncTo(payload.currentTick());
        }
    }

    /**
     * Clears both maps, so a stop that arrives mid-transfer cancels the download as well as any
     * running session.
     */
    public void onStop(PlaybackStopPayload payload) {
        transfers.remove(payload.playbackId());
        ClientPlaybackSession session = sessions.remove(payload.playbackId());
        if (session != null) {
            session.discard();
        }
    }

    /**
     * Iterates a copy, so a change to the sessions map during a session's tick cannot disturb the
     * loop.
     */
    public void clientTick(ClientLevel level) {
        for (ClientPlaybackSession session : List.copyOf(sessions.values())) {
            session.clientTick(level);
        }
    }

    /**
     * Discards each session before clearing, then resets the ambience and hologram state those
     * sessions fed. EchoPlaybackReceiver calls this on disconnect.
     */
    public void clearAll() {
        for (ClientPlaybackSession session : sessions.values()) {
            session.discard();
        }
        sessions.clear();
        transfers.clear();
        EchoRegionAmbience.forget();
        EchoBlockHologramRenderer.forget();
    }

    /**
     * Carries the start-payload metadata until the assembler is complete, when it becomes the
     * session's constructor arguments.
     */
    private record PendingTransfer(
            EchoRegion region,
            int durationTicks,
            int memorySlot,
            int vision,
            PlaybackDataAssembler assembler) {
    }
}
