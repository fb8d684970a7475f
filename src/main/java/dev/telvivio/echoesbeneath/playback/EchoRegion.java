package dev.telvivio.echoesbeneath.playback;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The bubble around an echo.
 *
 * @param dimension      the level the bubble sits in
 * @param center         the block at the centre of the bubble
 * @param radius         the horizontal radius of the bubble, in blocks
 * @param verticalRadius how far the bubble reaches above and below its centre
 */
public record EchoRegion(ResourceKey<Level> dimension, BlockPos center, int radius, int verticalRadius) {

    /**
     * The bubble as an axis-aligned box, for entity queries.
     */
    public AABB bounds() {
        // Max corners add 1 because a block spans x to x+1. Centre x 10 with radius 3 gives 7 to
        // 14, covering blocks 7 through 13.
        return new AABB(
                center.getX() - radius,
                center.getY() - verticalRadius,
                center.getZ() - radius,
                center.getX() + radius + 1,
                center.getY() + verticalRadius + 1,
                center.getZ() + radius + 1);
    }

    /**
     * Whether a position falls within the bubble. The bubble is measured as a
     * column: full width everywhere within the vertical radius.
     */
    public boolean contains(ResourceKey<Level> otherDimension, Vec3 position) {
        return dimension.equals(otherDimension) && containsPosition(position);
    }

    /**
     * Whether a block position falls within the bubble.
     */
    public boolean contains(ResourceKey<Level> otherDimension, BlockPos position) {
        // A block is tested at its middle, the same point the centre is measured from.
        return dimension.equals(otherDimension)
                && containsPosition(new Vec3(position.getX() + 0.5, position.getY() + 0.5, position.getZ() + 0.5));
    }

    private boolean containsPosition(Vec3 position) {
        // Offsets are taken from the middle of the centre block, so the circle is symmetric about
        // it.
        double dx = position.x - (center.getX() + 0.5);
        double dz = position.z - (center.getZ() + 0.5);
        double dy = position.y - (center.getY() + 0.5);
        boolean withinRadius = dx * dx + dz * dz <= (double) radius * radius;
        // The vertical test allows verticalRadius + 0.5 from the centre's middle, the span of
        // bounds(). With verticalRadius 4 at y 64, it accepts 60 to 69, blocks 60 through 68.
        boolean withinVertical = Math.abs(dy) <= verticalRadius + 0.5;
        return withinRadius && withinVertical;
    }

    /**
     * Whether two bubbles overlap.
     */
    public boolean overlaps(EchoRegion other) {
        if (!dimension.equals(other.dimension)) {
            return false;
        }
        double dx = center.getX() - other.center.getX();
        double dz = center.getZ() - other.center.getZ();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        // Two circles overlap when their centres are no further apart than the sum of the radii,
        // so touching counts.
        if (horizontal > radius + other.radius) {
            return false;
        }
        return Math.abs(center.getY() - other.center.getY()) <= verticalRadius + other.verticalRadius;
    }

    /**
     * The bubble's centre as a vector, for distance maths.
     */
    public Vec3 centerVector() {
        // The same half-block offset that containsPosition measures from.
        return new Vec3(center.getX() + 0.5, center.getY() + 0.5, center.getZ() + 0.5);
    }
}
