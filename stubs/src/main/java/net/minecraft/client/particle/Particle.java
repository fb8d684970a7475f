// Stand-in for the game's client particle (net.minecraft.client.particle.Particle): only what the mod calls.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;

/**
 * One live particle: it drifts by its velocity each tick and dies after its lifetime. The stand-in
 * uses this one class for every particle type and keeps the options it was made from.
 */
public class Particle {
    /** Default lifetime in ticks. */
    private static final int DEFAULT_LIFETIME = 20;

    protected final ClientLevel level;
    protected final ParticleOptions options;
    protected double xo;
    protected double yo;
    protected double zo;
    protected double x;
    protected double y;
    protected double z;
    protected double xd;
    protected double yd;
    protected double zd;
    protected int age;
    protected int lifetime = DEFAULT_LIFETIME;
    private boolean removed;

    public Particle(ClientLevel level, ParticleOptions options, double x, double y, double z,
            double xd, double yd, double zd) {
        this.level = level;
        this.options = options;
        this.setPos(x, y, z);
        this.xo = x;
        this.yo = y;
        this.zo = z;
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Ages the particle, removing it at the end of its lifetime, and moves it by its velocity. */
    public void tick() {
        this.xo = this.x;
        this.yo = this.y;
        this.zo = this.z;
        if (this.age++ >= this.lifetime) {
            this.remove();
            return;
        }
        this.setPos(this.x + this.xd, this.y + this.yd, this.z + this.zd);
    }

    /**
     * The packed block and sky light the particle is drawn with (sky light in bits 20-23, block light
     * in bits 4-7), read from the level at the particle's position.
     */
    public int getLightCoords(float partialTick) {
        BlockPos pos = BlockPos.containing(this.x, this.y, this.z);
        return this.level.hasChunkAt(pos) ? this.level.getLightCoords(pos) : 0;
    }

    public ParticleOptions getOptions() {
        return options;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public int getAge() {
        return age;
    }

    public void setLifetime(int lifetime) {
        this.lifetime = lifetime;
    }

    public void remove() {
        this.removed = true;
    }

    public boolean isAlive() {
        return !this.removed;
    }
}
