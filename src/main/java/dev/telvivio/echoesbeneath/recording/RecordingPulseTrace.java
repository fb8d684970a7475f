/*
 * Draws a purely visual pulse for an active recording. sweep works out where up to three evenly
 * staggered rings currently sit along a cycle that expands from the center to the capture radius.
 * emitRing then places sculk particles around each ring on the terrain surface. Ring positions
 * depend only on the tick argument, so no state is kept between calls, and only the one viewer is
 * sent the particles.
 */
package dev.telvivio.echoesbeneath.recording;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SculkChargeParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Visual feedback for an active recording: concentric rings of sculk particles
 * rolling from the center out to the capture radius, drawn on the terrain surface.
 */
public final class RecordingPulseTrace {

    /** Server ticks between visible sweep beats. */
    public static final int BEAT_INTERVAL_TICKS = 1;

    private static final double PULSE_SPEED_BLOCKS_PER_TICK = 0.85;
    private static final int CONCURRENT_RINGS = 3;
    private static final double POINTS_PER_BLOCK_OF_RADIUS = 2.2;
    private static final int MIN_POINTS = 14;
    private static final int MAX_POINTS = 96;
    private static final double SURFACE_OFFSET = 1.04;
    private static final int ACCENT_EVERY = 11;
    private static final float CHARGE_ROLL_SCALE = 0.35f;
    private static final int PARTICLE_COUNT = 1;
    private static final double NO_SPREAD = 0.0;
    private static final double NO_SPEED = 0.0;
    private static final double MIN_VISIBLE_RADIUS = 1.5;

    private RecordingPulseTrace() {
    }

    /**
     * Emits one sweep beat for an active recording. Only the given viewer sees it,
     * and only on surface columns within the vertical radius of the center.
     */
    public static void sweep(ServerLevel level, ServerPlayer viewer, BlockPos center,
                             int radius, int verticalRadius, int tick) {
        if (viewer == null) {
            return;
        }
        // A ring travels from 0 to radius in cycleTicks, then wraps, and the rings are offset by a
        // third of a cycle. Example: radius 17 gives 20 ticks; at tick 45 the rings sit at phases
        // 5, 11.67 and 18.33, which are radii 4.25, 9.92 and 15.58 blocks.
        double cycleTicks = radius / PULSE_SPEED_BLOCKS_PER_TICK;
        for (int ring = 0; ring < CONCURRENT_RINGS; ring++) {
            double phase = (tick + ring * cycleTicks / CONCURRENT_RINGS) % cycleTicks;
            double ringRadius = phase * PULSE_SPEED_BLOCKS_PER_TICK;
            // Rings still inside MIN_VISIBLE_RADIUS near the center are not drawn.
            if (ringRadius < MIN_VISIBLE_RADIUS || ringRadius > radius) {
                continue;
            }
            emitRing(level, viewer, center, ringRadius, verticalRadius, tick + ring);
        }
    }

    private static void emitRing(ServerLevel level, ServerPlayer viewer, BlockPos center,
                                 double ringRadius, int verticalRadius, int seed) {
        // Point count grows with ring size: radius 4.25 gives round(9.35) = 9, raised to 14, while
        // radius 15.58 gives 34.
        int points = Math.clamp(
            Math.round(ringRadius * POINTS_PER_BLOCK_OF_RADIUS), MIN_POINTS, MAX_POINTS);
        double start = seed * 0.017; // advances the ring so each sweep rolls
        double step = (Math.PI * 2.0) / points;

        for (int point = 0; point < points; point++) {
            double angle = start + step * point;
            double sampleX = center.getX() + 0.5 + Math.cos(angle) * ringRadius;
            double sampleZ = center.getZ() + 0.5 + Math.sin(angle) * ringRadius;

            int blockX = (int) Math.floor(sampleX);
            int blockZ = (int) Math.floor(sampleZ);
            // Columns in unloaded chunks are skipped before the heightmap is read.
            if (!level.hasChunkAt(new BlockPos(blockX, center.getY(), blockZ))) {
                continue;
            }
            // The heightmap gives the first free Y above the topmost motion-blocking non-leaf
            // block. Columns whose surface is more than verticalRadius above or below the center
            // are dropped.
            int surfaceY = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, blockX, blockZ);
            if (Math.abs(surfaceY - center.getY()) > verticalRadius) {
                continue;
            }

            net.minecraft.core.particles.ParticleOptions particle;
            // Points 0, 11, 22 and so on get a soul particle as an accent. The rest are sculk
            // charge, whose roll follows sin(angle) and so varies around the ring.
            if (point % ACCENT_EVERY == 0) {
                particle = ParticleTypes.SCULK_SOUL;
            } else {
                particle = new SculkChargeParticleOptions((float) Math.sin(angle) * CHARGE_ROLL_SCALE);
            }
            // The Y works out to surfaceY + 0.04, just above the surface block.
            level.sendParticles(viewer, particle, true, false,
                sampleX, surfaceY + SURFACE_OFFSET - 1.0, sampleZ,
                PARTICLE_COUNT, NO_SPREAD, NO_SPREAD, NO_SPREAD, NO_SPEED);
        }
    }
}
