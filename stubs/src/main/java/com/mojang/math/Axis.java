// Stand-in for the game's rotation axes (com.mojang.math.Axis): only what the mod calls.
package com.mojang.math;

import org.joml.Quaternionf;

/** A rotation axis, making quaternions for angles about it. */
@FunctionalInterface
public interface Axis {
    Axis XP = radians -> new Quaternionf().rotationX(radians);
    Axis YP = radians -> new Quaternionf().rotationY(radians);

    /** The rotation by {@code radians} about this axis. */
    Quaternionf rotation(float radians);

    default Quaternionf rotationDegrees(float degrees) {
        return rotation((float) Math.toRadians(degrees));
    }
}
