// Stand-in for the game's parameterless particle type (net.minecraft.core.particles.SimpleParticleType): only what the mod calls.
package net.minecraft.core.particles;

/** A particle type without parameters, which is its own options. */
public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    public SimpleParticleType(boolean overrideLimiter) {
        super(overrideLimiter);
    }

    @Override
    public SimpleParticleType getType() {
        return this;
    }
}
