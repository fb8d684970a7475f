// Stand-in for the game's particle parameters (net.minecraft.core.particles.ParticleOptions): only what the mod calls.
package net.minecraft.core.particles;

/** What to spawn: a particle type plus its parameters. */
public interface ParticleOptions {
    ParticleType<?> getType();
}
