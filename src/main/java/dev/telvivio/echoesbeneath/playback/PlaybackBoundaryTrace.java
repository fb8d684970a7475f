package dev.telvivio.echoesbeneath.playback;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SculkChargeParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * The bubble's visible edge.
 *
 * <p>This draws the bubble's wall in sculk particles, as an arc of the circle
 * turned towards each nearby player.
 *
 * <p>It is kept from looking regular:
 * <ul>
 *   <li>it rises as <em>several stacked layers</em>, so from outside it has depth
 *       rather than tracing a line in the air;</li>
 *   <li>the layers <em>undulate</em>, drifting and rippling on their own slow clock;</li>
 *   <li>each layer flickers in and out on the beat at its own phase, rather than
 *       switching on and off in unison;</li>
 *   <li>the charge particles are rolled by their position along the arc, and an
 *       occasional sculk soul is mixed in.</li>
 * </ul>
 *
 * <p>Each column of the wall stands on the ground below it, measured from the
 * heightmap.
 */
public final class PlaybackBoundaryTrace {

    /** How often the wall is drawn, in ticks. */
    public static final int BEAT_INTERVAL_TICKS = 2;

    /** How finely the edge is divided, angularly. */
    private static final int ARC_POINTS = 34;
    /** How many layers the wall stacks, bottom to top. */
    private static final int WALL_LAYERS = 7;
    /** Blocks between layers. */
    private static final double LAYER_HEIGHT = 2.4D;

    /**
     * Half the wall's angular span, in radians (75 degrees).
     */
    private static final double ARC_HALF_WIDTH_RADIANS = 1.3089969389957472D;

    /**
     * How far the wall's points wander out of line, in radians, and how fast its
     * clock advances per tick.
     */
    private static final double DRIFT_RADIANS_PER_TICK = 0.02D;

    /**
     * How far a player may stand from the edge, inside or outside, and still be
     * shown the wall.
     */
    private static final double VISIBLE_MARGIN = 56.0D;

    /** The wall starts a little above the ground, so it rises out of it rather than under it. */
    private static final double SURFACE_OFFSET = 0.15D;

    /**
     * How far each layer drifts up and down off a straight line, so the wall does
     * not run ruler-straight around the circle.
     */
    private static final double UNDULATION_BLOCKS = 1.1D;

    /** One in this many points is a sculk soul instead of a charge particle. */
    private static final int ACCENT_EVERY = 6;

    /** One particle per emitted point: the layers supply the body, not more particles. */
    private static final int PARTICLE_COUNT = 1;
    /** The particles do not scatter. */
    private static final double NO_SPREAD = 0.0D;
    /** The particles are sent with no speed. */
    private static final double NO_SPEED = 0.0D;
    /** Scale of the charge particle's roll. */
    private static final float CHARGE_ROLL_SCALE = 0.5F;

    private PlaybackBoundaryTrace() {
    }

    /**
     * Draws the bubble's wall to every player close enough to its edge.
     */
    public static void sweep(ServerLevel level, EchoRegion region, int tick) {
        BlockPos center = region.center();
        double radius = region.radius();
        for (ServerPlayer viewer : level.players()) {
            double dx = viewer.getX() - (center.getX() + 0.5D);
            double dz = viewer.getZ() - (center.getZ() + 0.5D);
            double distance = Math.sqrt(dx * dx + dz * dz);
            // Distance is measured to the edge, not the centre, and height is ignored. Radius 40
            // shows the wall to anyone within 96 horizontally, including everywhere inside.
            if (Math.abs(distance - radius) > VISIBLE_MARGIN) {
                continue;
            }
            // Only the sector turned towards the player is drawn.
            emitArc(level, viewer, center, radius, Math.atan2(dz, dx), tick);
        }
    }

    private static void emitArc(ServerLevel level, ServerPlayer viewer, BlockPos center, double radius,
            double facingAngle, int tick) {
        /*
         * The whole wall wobbles gently around the arc on its own clock, so the
         * points are never quite in the same place twice.
         */
        double drift = tick * DRIFT_RADIANS_PER_TICK;
        for (int index = 0; index < ARC_POINTS; index++) {
            // t runs from -0.5 at index 0 to +0.5 at index 33. The arc therefore spans 150
            // degrees, with points about 4.5 degrees apart. ARC_POINTS must stay at least 2 to
            // avoid dividing by zero.
            double t = (double) index / (ARC_POINTS - 1) - 0.5D;
            double angle = facingAngle + t * 2.0D * ARC_HALF_WIDTH_RADIANS
                    + Math.sin(drift + index) * DRIFT_RADIANS_PER_TICK;
            double x = center.getX() + 0.5D + Math.cos(angle) * radius;
            double z = center.getZ() + 0.5D + Math.sin(angle) * radius;

            // floor, not a cast, so negative coordinates land in the right cell: -0.3 goes to -1,
            // not 0.
            int cellX = (int) Math.floor(x);
            int cellZ = (int) Math.floor(z);
            // Points over unloaded chunks are skipped, so the heightmap read below only touches
            // loaded terrain.
            if (!level.hasChunkAt(new BlockPos(cellX, center.getY(), cellZ))) {
                continue;
            }
            // Where this stretch of the edge meets the ground.
            double surface = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, cellX, cellZ);

            for (int layer = 0; layer < WALL_LAYERS; layer++) {
                /*
                 * Each layer flickers at its own phase, so the wall as a whole
                 * seems to move rather than blinking in unison.
                 */
                if ((index + layer + tick / BEAT_INTERVAL_TICKS) % 2 != 0) {
                    continue;
                }

                /*
                 * Every layer wanders up and down along the arc, each offset from
                 * the one below, so the wall has no straight rims.
                 */
                double undulation = Math.sin(drift * 2.0D + index * 0.6D + layer) * UNDULATION_BLOCKS;
                // Layer bases are 2.4 apart, and each layer strays at most 1.1, so adjacent layers
                // can never cross. The top base sits 14.55 above the surface.
                double y = surface + SURFACE_OFFSET + layer * LAYER_HEIGHT + undulation;

                // A multiple of 6 is even, so with the parity test above, souls appear only on
                // beats where tick / BEAT_INTERVAL_TICKS is even.
                if ((index + layer) % ACCENT_EVERY == 0) {
                    // Particles go only to this viewer; every other player gets their own arc.
                    level.sendParticles(viewer, ParticleTypes.SCULK_SOUL, true, false,
                            x, y, z, PARTICLE_COUNT, NO_SPREAD, NO_SPREAD, NO_SPREAD, NO_SPEED);
                } else {
                    // The charge's roll follows its angle around the arc and its layer.
                    float roll = (float) Math.cos(angle + layer) * CHARGE_ROLL_SCALE;
                    level.sendParticles(viewer, new SculkChargeParticleOptions(roll), true, false,
                            x, y, z, PARTICLE_COUNT, NO_SPREAD, NO_SPREAD, NO_SPREAD, NO_SPEED);
                }
            }
        }
    }
}
