/*
 * Keeps the recorded state of each held mob, keyed by entity UUID, in saved data on the overworld.
 * The data is written as a flat list of compound tags through CODEC, read back by fromTags and
 * written by toTags. Each change to the map marks the data dirty so the game saves it.
 */
package dev.telvivio.echoesbeneath.playback.suppression;

import com.mojang.serialization.Codec;

import dev.telvivio.echoesbeneath.EchoesBeneath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * The persistent record of mobs the echo currently holds.
 *
 * <p>For every entity listed here, these are the facts needed to put it back.
 * Saved into the overworld's data storage.
 */
public final class EchoSuppressionStore extends SavedData {

    public static final String STORAGE_KEY = "echoes_beneath_suppressed_mobs";

    public static final Codec<EchoSuppressionStore> CODEC = CompoundTag.CODEC.listOf().xmap(
            EchoSuppressionStore::fromTags, EchoSuppressionStore::toTags);

    public static final SavedDataType<EchoSuppressionStore> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("echoes_beneath", "suppressed_mobs"),
            EchoSuppressionStore::new,
            CODEC,
            DataFixTypes.LEVEL);

    /**
     * Keyed by entity, so a mob's facts are only ever held once.
     */
    private final Map<UUID, SuppressedMobState> pending = new HashMap<>();

    public static EchoSuppressionStore of(MinecraftServer server) {
        // computeIfAbsent hands back the instance already loaded for this server, or reads or
        // creates one through TYPE, so all callers share one store.
        return server.overworld().getDataStorage().computeIfAbsent(TYPE);
    }

    private static EchoSuppressionStore fromTags(List<CompoundTag> tags) {
        EchoSuppressionStore store = new EchoSuppressionStore();
        for (CompoundTag tag : tags) {
            try {
                SuppressedMobState state = SuppressedMobState.fromNbt(tag);
                // A later tag with the same entity id replaces an earlier one, so duplicates
                // collapse to the last one read.
                store.pending.put(state.entityId(), state);
            } catch (RuntimeException failure) {
                // One bad entry is logged and skipped instead of failing the whole load.
                EchoesBeneath.LOGGER.warn("Dropping an unreadable suppressed mob entry", failure);
            }
        }
        return store;
    }

    private static List<CompoundTag> toTags(EchoSuppressionStore store) {
        // Tags come out in HashMap iteration order, not the order the mobs were remembered.
        List<CompoundTag> tags = new ArrayList<>(store.pending.size());
        for (SuppressedMobState state : store.pending.values()) {
            tags.add(state.toNbt());
        }
        return tags;
    }

    /**
     * Records a mob's facts and marks the data for saving.
     */
    public void remember(SuppressedMobState state) {
        pending.put(state.entityId(), state);
        setDirty();
    }

    /**
     * Removes a mob's facts, if any were recorded.
     */
    public Optional<SuppressedMobState> forget(UUID entityId) {
        SuppressedMobState removed = pending.remove(entityId);
        if (removed != null) {
            // Dirty is set only when something was actually removed, so forgetting an unknown id
            // does not trigger a save.
            setDirty();
        }
        return Optional.ofNullable(removed);
    }

    public boolean isRemembered(UUID entityId) {
        return pending.containsKey(entityId);
    }

    public Map<UUID, SuppressedMobState> snapshot() {
        // The copy is unmodifiable and separate from pending, so callers can loop over it while
        // forget removes entries from the live map.
        return Map.copyOf(pending);
    }

    public int pendingCount() {
        return pending.size();
    }

    public void clear() {
        // An empty store is left untouched and not marked dirty.
        if (!pending.isEmpty()) {
            pending.clear();
            setDirty();
        }
    }
}
