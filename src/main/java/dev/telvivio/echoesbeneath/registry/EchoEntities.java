/*
 * Builds the echo lens entity type and registers it under the "echo_lens" id.
 */
package dev.telvivio.echoesbeneath.registry;

import dev.telvivio.echoesbeneath.EchoesBeneath;
import dev.telvivio.echoesbeneath.entity.EchoLensEntity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

public final class EchoEntities {

    /**
     * Width and height of the lens hitbox in blocks. Both are the same, so the box is 0.6 blocks
     * on each side.
     */
    private static final float LENS_SIZE = 0.6f;
    /**
     * Clients within 8 chunks, which is 128 blocks, keep track of this entity.
     */
    private static final int TRACKING_RANGE_CHUNKS = 8;
    /**
     * The server sends position updates every 2 ticks, which is ten times a second at the standard
     * 20 ticks per second.
     */
    private static final int UPDATE_INTERVAL_TICKS = 2;

    /**
     * noSummon keeps the type out of the summon command. The key given to build must match the id
     * used in register().
     */
    public static final EntityType<EchoLensEntity> ECHO_LENS = EntityType.Builder.of(EchoLensEntity::new, MobCategory.MISC)
                    .sized(LENS_SIZE, LENS_SIZE)
                    .noSummon()
                    .clientTrackingRange(TRACKING_RANGE_CHUNKS)
                    .updateInterval(UPDATE_INTERVAL_TICKS)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, EchoesBeneath.id("echo_lens")));

    private EchoEntities() {
    }

    public static void register() {
        Registry.register(BuiltInRegistries.ENTITY_TYPE, EchoesBeneath.id("echo_lens"), ECHO_LENS);
    }
}
