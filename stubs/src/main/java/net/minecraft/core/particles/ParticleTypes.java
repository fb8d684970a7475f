// Stand-in for the game's vanilla particle list (net.minecraft.core.particles.ParticleTypes): only the entries the mod names.
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/** Vanilla particle types, registered in BuiltInRegistries.PARTICLE_TYPE as "minecraft:<name>" when this class loads. */
public final class ParticleTypes {
    public static final SimpleParticleType SCULK_SOUL = register("sculk_soul", new SimpleParticleType(false));
    public static final ParticleType<SculkChargeParticleOptions> SCULK_CHARGE =
            register("sculk_charge", new ParticleType<>(true));
    public static final SimpleParticleType SCULK_CHARGE_POP = register("sculk_charge_pop", new SimpleParticleType(true));
    public static final SimpleParticleType SONIC_BOOM = register("sonic_boom", new SimpleParticleType(true));
    public static final SimpleParticleType SOUL_FIRE_FLAME = register("soul_fire_flame", new SimpleParticleType(false));

    private ParticleTypes() {
    }

    private static <T extends ParticleType<?>> T register(String name, T type) {
        return Registry.register(BuiltInRegistries.PARTICLE_TYPE, Identifier.withDefaultNamespace(name), type);
    }
}
