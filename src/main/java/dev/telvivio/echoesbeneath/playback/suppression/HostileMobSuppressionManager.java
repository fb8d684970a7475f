package dev.telvivio.echoesbeneath.playback.suppression;

import dev.telvivio.echoesbeneath.EchoesBeneath;
import dev.telvivio.echoesbeneath.playback.EchoRegion;
import dev.telvivio.echoesbeneath.registry.EchoTags;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/**
 * Freezes mobs in place and puts them back.
 *
 * <p>Suppression never removes an entity from the world. It stops the entity
 * thinking ({@link Mob#setNoAi}), makes it invulnerable ({@link Entity#setInvulnerable}),
 * silent and invisible, and records enough about it to undo all of that.
 *
 * <p>Restoration is applied onto the <em>same</em> entity; a mob is never recreated.
 * Where the entity cannot be found, nothing is restored.
 *
 * <p>Only {@link EchoTags#TEMPORARILY_SUPPRESSED} mobs are touched, so which mobs
 * those are is decided by data rather than baked into the mod.
 */
public final class HostileMobSuppressionManager {

    private final MinecraftServer server;

    public HostileMobSuppressionManager(MinecraftServer server) {
        this.server = server;
    }

    private EchoSuppressionStore store() {
        return EchoSuppressionStore.of(server);
    }

    /**
     * Whether an entity qualifies for suppression at all: it must be a mob whose type
     * is in {@link EchoTags#TEMPORARILY_SUPPRESSED}.
     */
    public static boolean isSuppressible(Entity entity) {
        return entity instanceof Mob
                && entity.getType().builtInRegistryHolder().is(EchoTags.TEMPORARILY_SUPPRESSED);
    }

    /**
     * Suppresses every qualifying mob inside a region and returns what was captured,
     * keyed by entity.
     *
     * <p>Each state is recorded in {@link EchoSuppressionStore} before the mob is
     * touched.
     */
    public Map<UUID, SuppressedMobState> suppressRegion(ServerLevel level, EchoRegion region) {
        Map<UUID, SuppressedMobState> captured = new HashMap<>();
        // bounds() is only a coarse box; the predicate narrows it to the round column.
        List<Entity> candidates = level.getEntities((Entity) null, region.bounds(),
                candidate -> isSuppressible(candidate) && region.contains(level.dimension(), candidate.position()));
        for (Entity entity : candidates) {
            // Mobs skipped by suppress are left out of the result.
            suppress(entity).ifPresent(state -> captured.put(state.entityId(), state));
        }
        return captured;
    }

    /**
     * Suppresses a single mob.
     *
     * <p>An already-suppressed mob is skipped, so it is not frozen twice and its
     * original state is not overwritten by a second capture.
     *
     * @return the captured state, or empty if the mob was not suppressed
     */
    public Optional<SuppressedMobState> suppress(Entity entity) {
        // A tagged entity that does not implement EchoSuppressedEntity is never suppressed.
        if (!(entity instanceof EchoSuppressedEntity suppressible) || suppressible.echoesBeneath$isSuppressed()) {
            return Optional.empty();
        }

        // The capture must come before applySuppression. Otherwise the recorded flags would be the
        // frozen ones, and restoring would leave the mob invisible and invulnerable.
        SuppressedMobState state = SuppressedMobState.capture(entity);
        // The facts are stored before the mob is touched, so a frozen mob always has a record to
        // undo it.
        store().remember(state);
        applySuppression(entity);
        // The flag is set last, after the mob is fully frozen.
        suppressible.echoesBeneath$setSuppressed(true);
        return Optional.of(state);
    }

    private void applySuppression(Entity entity) {
        entity.setInvisible(true);
        entity.setSilent(true);
        entity.setInvulnerable(true);
        entity.setDeltaMovement(Vec3.ZERO);
        if (entity instanceof Mob mob) {
            mob.setNoAi(true);
            mob.setTarget(null);
            // A held mob must not be despawned by the game while it is held.
            mob.setPersistenceRequired();
        }
    }

    /**
     * Restores a set of suppressed mobs captured earlier.
     */
    public void restoreAll(Map<UUID, SuppressedMobState> states) {
        // Looked up by the map key, not state.entityId; suppressRegion keys each state by its own
        // id.
        for (Map.Entry<UUID, SuppressedMobState> entry : states.entrySet()) {
            restore(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Restores one mob by id, locating it in its recorded dimension.
     *
     * <p>The entity is looked up through the server rather than held by reference,
     * because it may have been reloaded since it was frozen.
     *
     * @return whether the mob was found and restored
     */
    public boolean restore(UUID entityId, SuppressedMobState state) {
        ServerLevel level = server.getLevel(state.dimension());
        if (level == null) {
            return false;
        }
        // A mob that is not loaded returns false and keeps its store entry, so restoreOnLoad can
        // still apply it later.
        Entity entity = level.getEntity(entityId);
        if (entity == null) {
            return false;
        }
        return restoreEntity(entity, state);
    }

    /**
     * Restores one mob when it is loaded, if a state is remembered for it.
     *
     * @return whether a remembered state was found and applied
     */
    public boolean restoreOnLoad(Entity entity) {
        Optional<SuppressedMobState> remembered = Optional.ofNullable(store().snapshot().get(entity.getUUID()));
        // No remembered state means the mob was never held or is already restored; it is left
        // untouched.
        if (remembered.isEmpty()) {
            return false;
        }
        return restoreEntity(entity, remembered.get());
    }

    /**
     * Applies a state onto a located entity and clears all bookkeeping for it.
     */
    public boolean restoreEntity(Entity entity, SuppressedMobState state) {
        try {
            state.restoreTo(entity);
            if (entity instanceof EchoSuppressedEntity suppressible) {
                suppressible.echoesBeneath$setSuppressed(false);
            }
            // Forgotten only after restoreTo succeeds. If restoreTo throws, the record and flag
            // remain, so the restore can be tried again.
            store().forget(entity.getUUID());
            return true;
        } catch (RuntimeException failure) {
            EchoesBeneath.LOGGER.error("Unable to restore suppressed mob {}", entity.getUUID(), failure);
            return false;
        }
    }

    /**
     * Restores every remembered mob that is currently loaded.
     *
     * @return how many mobs were restored
     */
    public int recoverEverything() {
        // Iterates a snapshot, because each successful restore removes its entry from the live
        // store.
        Map<UUID, SuppressedMobState> pending = store().snapshot();
        int restored = 0;
        for (Map.Entry<UUID, SuppressedMobState> entry : pending.entrySet()) {
            // Mobs that are not loaded stay remembered and are not counted.
            if (restore(entry.getKey(), entry.getValue())) {
                restored++;
            }
        }
        return restored;
    }

    /**
     * How many mobs the echo currently holds, for diagnostics.
     */
    public int pendingCount() {
        return store().pendingCount();
    }
}
