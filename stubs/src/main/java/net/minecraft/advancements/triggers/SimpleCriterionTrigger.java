// Stand-in for the game's basic advancement trigger (net.minecraft.advancements.triggers.SimpleCriterionTrigger).
package net.minecraft.advancements.triggers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.advancements.predicates.ContextAwarePredicate;
import net.minecraft.server.level.ServerPlayer;

/** Keeps each player's listeners; trigger() runs those whose conditions hold. */
public abstract class SimpleCriterionTrigger<T extends SimpleCriterionTrigger.SimpleInstance> implements CriterionTrigger<T> {
    private final Map<UUID, Set<Listener<T>>> players = new LinkedHashMap<>();

    @Override
    public final void addPlayerListener(ServerPlayer player, Listener<T> listener) {
        players.computeIfAbsent(player.getUUID(), id -> new LinkedHashSet<>()).add(listener);
    }

    @Override
    public final void removePlayerListener(ServerPlayer player, Listener<T> listener) {
        Set<Listener<T>> listeners = players.get(player.getUUID());
        if (listeners != null) {
            listeners.remove(listener);
            if (listeners.isEmpty()) {
                players.remove(player.getUUID());
            }
        }
    }

    @Override
    public final void removePlayerListeners(ServerPlayer player) {
        players.remove(player.getUUID());
    }

    /**
     * Tests each of the player's listeners: its "player" condition (if any) must hold for the
     * player, and the given test must accept its instance. The matching ones then run.
     */
    protected void trigger(ServerPlayer player, Predicate<T> test) {
        Set<Listener<T>> listeners = players.get(player.getUUID());
        if (listeners == null || listeners.isEmpty()) {
            return;
        }
        List<Listener<T>> matched = new ArrayList<>();
        for (Listener<T> listener : listeners) {
            T instance = listener.trigger();
            boolean playerMatches = instance.player().map(condition -> condition.matches(player)).orElse(true);
            if (playerMatches && test.test(instance)) {
                matched.add(listener);
            }
        }
        for (Listener<T> listener : matched) {
            listener.run(player);
        }
    }

    /** Conditions that may restrict which player the trigger counts for. */
    public interface SimpleInstance extends CriterionTriggerInstance {
        Optional<ContextAwarePredicate> player();
    }
}
