// Stand-in for the game's particle engine (net.minecraft.client.particle.ParticleEngine): only what the mod calls.
package net.minecraft.client.particle;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;

/**
 * Keeps the live particles of the client level. Records every particle made ({@link #spawned});
 * {@link #tick()} ages them and {@link #extract(float)} is the frame pass that reads each live
 * particle's light, as the game's renderer does ({@link #lastFrame}).
 */
public class ParticleEngine {
    /** The most live particles kept; the oldest go first. */
    public static final int MAX_PARTICLES = 16384;

    /** A particle as it was asked for. */
    public record Spawn(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
    }

    /** A particle as the last frame drew it. */
    public record Drawn(Particle particle, double x, double y, double z, int lightCoords) {
    }

    /** Every particle asked for since the last {@link #clearParticles()}, in order. */
    public final List<Spawn> spawned = new ArrayList<>();
    /** What the last {@link #extract(float)} drew. */
    public final List<Drawn> lastFrame = new ArrayList<>();
    private final ArrayDeque<Particle> particles = new ArrayDeque<>();
    private ClientLevel level;

    /** The level new particles belong to; clears the old level's particles. */
    public void setLevel(ClientLevel level) {
        this.level = level;
        this.clearParticles();
    }

    /** Makes and adds a particle; null when no level is set. */
    public Particle createParticle(ParticleOptions options, double x, double y, double z,
            double xd, double yd, double zd) {
        spawned.add(new Spawn(options, x, y, z, xd, yd, zd));
        if (level == null) {
            return null;
        }
        Particle particle = new Particle(level, options, x, y, z, xd, yd, zd);
        add(particle);
        return particle;
    }

    public void add(Particle particle) {
        if (particles.size() >= MAX_PARTICLES) {
            particles.removeFirst();
        }
        particles.addLast(particle);
    }

    /** Ticks every live particle and drops the dead ones. */
    public void tick() {
        Iterator<Particle> iterator = particles.iterator();
        while (iterator.hasNext()) {
            Particle particle = iterator.next();
            particle.tick();
            if (!particle.isAlive()) {
                iterator.remove();
            }
        }
    }

    /** The frame pass: the interpolated position and light of every live particle. */
    public List<Drawn> extract(float partialTick) {
        lastFrame.clear();
        for (Particle particle : particles) {
            double x = particle.xo + (particle.x - particle.xo) * partialTick;
            double y = particle.yo + (particle.y - particle.yo) * partialTick;
            double z = particle.zo + (particle.z - particle.zo) * partialTick;
            lastFrame.add(new Drawn(particle, x, y, z, particle.getLightCoords(partialTick)));
        }
        return Collections.unmodifiableList(lastFrame);
    }

    /** The live particles, oldest first. */
    public Collection<Particle> getParticles() {
        return Collections.unmodifiableCollection(particles);
    }

    public void clearParticles() {
        particles.clear();
        spawned.clear();
        lastFrame.clear();
    }
}
