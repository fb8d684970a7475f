/*
 * Declares two entity type tag keys under mod ids. Tag keys are not registered, and the entity
 * types in each tag come from tag data loaded at runtime.
 */
package dev.telvivio.echoesbeneath.registry;

import dev.telvivio.echoesbeneath.EchoesBeneath;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;

public final class EchoTags {

    /**
     * Only a key. Which entity types belong to it is decided by the tag data.
     */
    public static final TagKey<EntityType<?>> RECORDING_BLACKLIST = TagKey.create(
            Registries.ENTITY_TYPE,
            EchoesBeneath.id("recording_blacklist")
    );

    public static final TagKey<EntityType<?>> TEMPORARILY_SUPPRESSED = TagKey.create(
            Registries.ENTITY_TYPE,
            EchoesBeneath.id("temporarily_suppressed")
    );

    private EchoTags() {
    }

    /** Forces classloading of the tag constants. */
    public static void touch() {
    }
}
