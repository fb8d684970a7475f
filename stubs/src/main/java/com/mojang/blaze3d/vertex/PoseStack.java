// Stand-in for the game's matrix stack (com.mojang.blaze3d.vertex.PoseStack): only what the mod calls.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * A stack of poses (a position matrix plus its normal matrix), with real JOML maths. Starts with
 * one identity pose; popping the last one throws.
 */
public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.addLast(new Pose(new Matrix4f(), new Matrix3f()));
    }

    /** Pushes a copy of the current pose. */
    public void pushPose() {
        poses.addLast(last().copy());
    }

    public void popPose() {
        if (poses.size() <= 1) {
            throw new IllegalStateException("Pose stack underflow");
        }
        poses.removeLast();
    }

    /** The current (top) pose. */
    public Pose last() {
        return poses.getLast();
    }

    /** True when only the base pose is left, so every push has been popped. */
    public boolean isEmpty() {
        return poses.size() == 1;
    }

    public void translate(double x, double y, double z) {
        translate((float) x, (float) y, (float) z);
    }

    public void translate(float x, float y, float z) {
        last().pose.translate(x, y, z);
    }

    /** Scales the pose; the normal matrix is scaled by the inverse so normals keep their direction. */
    public void scale(float x, float y, float z) {
        Pose pose = last();
        pose.pose.scale(x, y, z);
        if (x != 0.0F && y != 0.0F && z != 0.0F) {
            pose.normal.scale(1.0F / x, 1.0F / y, 1.0F / z);
        }
    }

    public void mulPose(Quaternionf rotation) {
        Pose pose = last();
        pose.pose.rotate(rotation);
        pose.normal.rotate(rotation);
    }

    /** One entry of the stack. */
    public static final class Pose {
        private final Matrix4f pose;
        private final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        /** The position matrix (live, not a copy). */
        public Matrix4f pose() {
            return pose;
        }

        /** The normal matrix (live, not a copy). */
        public Matrix3f normal() {
            return normal;
        }

        /** An independent copy of this pose. */
        public Pose copy() {
            return new Pose(new Matrix4f(pose), new Matrix3f(normal));
        }
    }
}
