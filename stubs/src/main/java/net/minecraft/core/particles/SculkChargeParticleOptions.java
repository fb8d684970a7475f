// Stand-in for the game's sculk charge particle options (net.minecraft.core.particles.SculkChargeParticleOptions): only what the mod calls.
package net.minecraft.core.particles;

/**
 * A sculk charge particle turned by {@code roll} radians.
 *
 * @param roll rotation of the particle in radians
 */
public record SculkChargeParticleOptions(float roll) implements ParticleOptions {
    @Override
    public ParticleType<SculkChargeParticleOptions> getType() {
        return ParticleTypes.SCULK_CHARGE;
    }
}
