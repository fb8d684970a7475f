/*
 * Replays one fully received playback on the client, driven by a local tick counter. Each
 * clientTick raises the tick by one, then plays the sound and particle events due, prunes waves,
 * advances the block-delta state and, on the first tick only, builds the entity puppets. syncTo
 * overwrites the counter and reseeks sound and particles only when the server tick is more than
 * three ticks away. Section meshes are baked separately by buildPendingMeshes from a queue seeded
 * with every snapshot section, and discard empties the collections held here.
 */
package dev.telvivio.echoesbeneath.client.playback;

import dev.telvivio.echoesbeneath.client.particle.EchoParticlePlayer;
import dev.telvivio.echoesbeneath.client.render.EchoBlockDeltaState;
import dev.telvivio.echoesbeneath.client.render.EchoEntityPuppet;
import dev.telvivio.echoesbeneath.client.render.EchoSectionMesh;
import dev.telvivio.echoesbeneath.client.sound.EchoSoundPlayer;
import dev.telvivio.echoesbeneath.client.wave.EchoWaveManager;
import dev.telvivio.echoesbeneath.memory.timeline.EntityTrack;
import dev.telvivio.echoesbeneath.playback.EchoRegion;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntList;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

/**
 * Client-side replay of a single playback. Owns the waves, the block-delta
 * state, the sound and particle players, the per-section meshes and the entity
 * puppets; everything is freed together by {@link #discard()}.
 */
public final class ClientPlaybackSession {

    /** Sections meshed per call to {@link #buildPendingMeshes()}. */
    private static final int MESH_BUILDS_PER_FRAME = 3;
    /** Server ticks within this distance of the local tick are not resynced. */
    private static final int TICK_DRIFT_TOLERANCE = 3;

    private final UUID playbackId;
    private final EchoRegion region;
    private final int durationTicks;
    private final int memorySlot;
    private final int vision;
    private final ClientPlaybackData data;

    /**
     * Shared with the sound player, which receives it in the constructor, and pruned against the
     * current tick on each clientTick.
     */
    private final EchoWaveManager waves = new EchoWaveManager();
    private final EchoSoundPlayer soundPlayer;
    private final EchoParticlePlayer particlePlayer;
    private final EchoBlockDeltaState blockDeltas;

    /**
     * Keyed by the snapshot's section key; only sections whose mesh is not empty get an entry.
     */
    private final Int2ObjectMap<EchoSectionMesh> meshes = new Int2ObjectOpenHashMap<>();
    /**
     * Seeded with every snapshot section key and drained from the end.
     */
    private final IntList pendingSectionKeys = new IntArrayList();
    private final List<EchoEntityPuppet> puppets = new ArrayList<>();

    /**
     * Starts at 0, rises by one per clientTick and is overwritten by syncTo.
     */
    private int currentTick;
    /**
     * Set before the first build attempt, so tracks whose puppet cannot be created are never
     * retried.
     */
    private boolean puppetsInitialised;

    public ClientPlaybackSession(
            UUID playbackId,
            EchoRegion region,
            int durationTicks,
            int memorySlot,
            int vision,
            ClientPlaybackData data) {
        this.playbackId = playbackId;
        this.region = region;
        this.durationTicks = durationTicks;
        this.memorySlot = memorySlot;
        this.vision = vision;
        this.data = data;

        // Built before any mesh, because buildPendingMeshes reads its tracked positions.
        this.blockDeltas = new EchoBlockDeltaState(data.snapshot(), data.blockTimeline());
        this.soundPlayer = new EchoSoundPlayer(data.soundTimeline(), waves, region.centerVector());
        this.particlePlayer = new EchoParticlePlayer(data.particleTimeline(), region.centerVector());

        pendingSectionKeys.addAll(data.snapshot().sections().keySet());
    }

    public UUID playbackId() {
        return playbackId;
    }

    public EchoRegion region() {
        return region;
    }

    public int durationTicks() {
        return durationTicks;
    }

    public int memorySlot() {
        return memorySlot;
    }

    public int vision() {
        return vision;
    }

    public int currentTick() {
        return currentTick;
    }

    public ClientPlaybackData data() {
        return data;
    }

    public EchoWaveManager waves() {
        return waves;
    }

    public EchoBlockDeltaState blockDeltas() {
        return blockDeltas;
    }

    public Int2ObjectMap<EchoSectionMesh> meshes() {
        return meshes;
    }

    public List<EchoEntityPuppet> puppets() {
        return puppets;
    }

    /** Jumps to the server tick and reseeks sound and particles when drift exceeds the tolerance. */
    public void syncTo(int serverTick) {
        // Example: a local tick of 10 with server tick 13 differs by 3 and is ignored. Server tick
        // 14 sets the tick to 14 and reseeks both players. Block deltas are not touched here; the
        // next clientTick hands the new tick to advanceTo.
        if (Math.abs(serverTick - currentTick) <= TICK_DRIFT_TOLERANCE) {
            return;
        }
        currentTick = serverTick;
        soundPlayer.resyncTo(serverTick);
        particlePlayer.resyncTo(serverTick);
    }

    /** Advances one client tick. */
    public void clientTick(ClientLevel level) {
        // Incremented before playing, so after syncTo(14) the next tick plays everything up to 15,
        // including the tick-14 events that resyncTo left pending.
        currentTick++;
        soundPlayer.playForTick(level, currentTick);
        particlePlayer.playForTick(level, currentTick);
        waves.prune(currentTick);
        blockDeltas.advanceTo(currentTick);
        ensurePuppets(level);
    }

    /**
     * Deferred to the first clientTick because puppet creation needs a ClientLevel.
     */
    private void ensurePuppets(ClientLevel level) {
        if (puppetsInitialised) {
            return;
        }
        puppetsInitialised = true;
        for (EntityTrack track : data.entityTimeline().tracks()) {
            EchoEntityPuppet.create(data.entityTimeline(), track, level).ifPresent(puppets::add);
        }
    }

    /** Bakes a few queued sections per call so heavy recordings never stall a frame. */
    public void buildPendingMeshes() {
        // Example: seven pending sections are baked over three calls as 3, 3 and 1, after which
        // isMeshComplete reports true. Removing from the end of the list avoids shifting its
        // elements.
        for (int built = 0; built < MESH_BUILDS_PER_FRAME && !pendingSectionKeys.isEmpty(); built++) {
            int sectionKey = pendingSectionKeys.removeInt(pendingSectionKeys.size() - 1);
            EchoSectionMesh mesh = EchoSectionMesh.build(data.snapshot(), sectionKey, blockDeltas.trackedPositions());
            // Empty sections are dropped, so once the queue is drained, meshes can hold fewer
            // entries than the snapshot has sections.
            if (!mesh.isEmpty()) {
                meshes.put(sectionKey, mesh);
            }
        }
    }

    public boolean isMeshComplete() {
        return pendingSectionKeys.isEmpty();
    }

    public Vec3 centerVector() {
        return region.centerVector();
    }

    /**
     * The sound and particle cursors and the block-delta state are left as they are. After this
     * call, isMeshComplete reports true.
     */
    public void discard() {
        meshes.clear();
        pendingSectionKeys.clear();
        puppets.clear();
        waves.clear();
    }
}
