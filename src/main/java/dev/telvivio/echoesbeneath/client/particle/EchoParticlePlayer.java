/*
 * Replays one recording's particle events in order against a moving cursor into the timeline.
 * resyncTo moves the cursor to the first event at or after a tick, and playForTick emits every
 * event up to the given tick and advances past it. Each event is resolved to a registered particle
 * type and spawned as up to 24 particles around the region centre, scattered by a Gaussian offset
 * scaled by that event's spread. Events whose type is unknown or is not a SimpleParticleType are
 * skipped.
 */
package dev.telvivio.echoesbeneath.client.particle;

import dev.telvivio.echoesbeneath.memory.timeline.ParticleTimeline;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.Vec3;

/** Re-emits recorded particle events through {@link net.minecraft.world.level.Level#addParticle}. */
public final class EchoParticlePlayer {

    /** Cap on particles emitted from a single recorded burst. */
    private static final int MAX_PER_EVENT = 24;
    /** Velocity given to every replayed particle. */
    private static final double DRIFT = 0.0D;

    private final ParticleTimeline timeline;
    private final Vec3 center;
    /**
     * Index of the next event not yet emitted; playForTick only moves it forward and resyncTo
     * resets it.
     */
    private int cursor;

    public EchoParticlePlayer(ParticleTimeline timeline, Vec3 center) {
        this.timeline = timeline;
        this.center = center;
    }

    /**
     * Scans from zero each time, so it can seek backwards as well as forwards. Example: event
     * ticks [2, 5, 5, 9] and resyncTo(5) leave the cursor at 1, so a later playForTick(5) emits
     * both tick-5 events.
     */
    public void resyncTo(int tick) {
        cursor = 0;
        while (cursor < timeline.size() && timeline.tickAt(cursor) < tick) {
            cursor++;
        }
    }

    public void playForTick(ClientLevel level, int tick) {
        // Relies on the timeline being ordered by tick; emits every event at or before the tick,
        // so after a gap of several ticks all the skipped events fire at once.
        while (cursor < timeline.size() && timeline.tickAt(cursor) <= tick) {
            emit(level, cursor);
            cursor++;
        }
    }

    private void emit(ClientLevel level, int index) {
        ParticleOptions options = optionsFor(timeline.typeAt(index));
        if (options == null) {
            return;
        }

        Vec3 origin = center.add(
                timeline.relativeXAt(index),
                timeline.relativeYAt(index),
                timeline.relativeZAt(index));
        // A recorded count of 40 spawns 24 particles; a count of zero or less spawns none.
        int count = Math.min(MAX_PER_EVENT, timeline.countAt(index));
        double spreadX = timeline.spreadXAt(index);
        double spreadY = timeline.spreadYAt(index);
        double spreadZ = timeline.spreadZAt(index);

        for (int emitted = 0; emitted < count; emitted++) {
            // nextGaussian gives offsets around 0 with standard deviation 1, so a spread of 0 on
            // an axis places every particle exactly on the origin for that axis.
            level.addParticle(
                    options,
                    origin.x + level.getRandom().nextGaussian() * spreadX,
                    origin.y + level.getRandom().nextGaussian() * spreadY,
                    origin.z + level.getRandom().nextGaussian() * spreadZ,
                    DRIFT, DRIFT, DRIFT);
        }
    }

    /**
     * The registry lookup returns an empty Optional for an unregistered id, which becomes null,
     * and instanceof is false for null, so both unknown ids and parameterised particle types yield
     * null.
     */
    private static ParticleOptions optionsFor(Identifier typeId) {
        return BuiltInRegistries.PARTICLE_TYPE.get(typeId).map(Holder::value).orElse(null)
                instanceof SimpleParticleType simple ? simple : null;
    }
}
