// Stand-in for the game's entity condition (net.minecraft.advancements.predicates.entity.EntityPredicate): only what is called.
package net.minecraft.advancements.predicates.entity;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.advancements.predicates.ContextAwarePredicate;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;

/**
 * A condition on an entity. The stand-in understands the optional "type" key (an entity type id);
 * other keys are ignored, as codecs ignore unknown keys.
 */
public record EntityPredicate(Optional<Identifier> type) {
    private static final Codec<EntityPredicate> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Identifier.CODEC.optionalFieldOf("type").forGetter(EntityPredicate::type)
    ).apply(instance, EntityPredicate::new));

    /** The "player" condition of advancement criteria. */
    public static final Codec<ContextAwarePredicate> ADVANCEMENT_CODEC =
            CODEC.xmap(ContextAwarePredicate::of, ContextAwarePredicate::entityPredicate);

    public boolean matches(Entity entity) {
        return type.map(id -> id.equals(BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()))).orElse(true);
    }
}
