// Stand-in for the game's advancement player condition (net.minecraft.advancements.predicates.ContextAwarePredicate).
package net.minecraft.advancements.predicates;

import net.minecraft.advancements.predicates.entity.EntityPredicate;
import net.minecraft.world.entity.Entity;

/** A condition on the entity (the player) an advancement trigger fires for. */
public final class ContextAwarePredicate {
    private final EntityPredicate entityPredicate;

    private ContextAwarePredicate(EntityPredicate entityPredicate) {
        this.entityPredicate = entityPredicate;
    }

    public static ContextAwarePredicate of(EntityPredicate entityPredicate) {
        return new ContextAwarePredicate(entityPredicate);
    }

    public EntityPredicate entityPredicate() {
        return entityPredicate;
    }

    /**
     * This stub tests one entity condition directly on the entity, whereas the game's version
     * checks loot conditions against a loot context.
     */
    public boolean matches(Entity entity) {
        return entityPredicate.matches(entity);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ContextAwarePredicate predicate && entityPredicate.equals(predicate.entityPredicate);
    }

    @Override
    public int hashCode() {
        return entityPredicate.hashCode();
    }

    @Override
    public String toString() {
        return "ContextAwarePredicate[" + entityPredicate + "]";
    }
}
