// Stand-in for the game's particle type (net.minecraft.core.particles.ParticleType): only what the mod calls.
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;

/** A kind of particle; its id is its key in BuiltInRegistries.PARTICLE_TYPE. */
public class ParticleType<T extends ParticleOptions> {
    private final boolean overrideLimiter;

    public ParticleType(boolean overrideLimiter) {
        this.overrideLimiter = overrideLimiter;
    }

    /** Whether the particle is shown even when the client limits particles. */
    public boolean getOverrideLimiter() {
        return this.overrideLimiter;
    }

    @Override
    public String toString() {
        Object id = BuiltInRegistries.PARTICLE_TYPE.getKey(this);
        return "ParticleType[" + (id != null ? id : "unregistered") + "]";
    }
}
