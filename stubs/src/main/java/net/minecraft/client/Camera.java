// Stand-in for the game's camera (net.minecraft.client.Camera): only what the mod calls.
package net.minecraft.client;

import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

/** The viewpoint: an eye position and a yaw/pitch rotation (degrees, as entities use them). */
public class Camera {
    private Vec3 position = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private final Quaternionf rotation = new Quaternionf();

    /** Puts the camera at an entity's eyes, looking where it looks (first person). */
    public void setup(Entity entity) {
        setup(entity.getEyePosition(), entity.getYRot(), entity.getXRot());
    }

    public void setup(Vec3 position, float yRot, float xRot) {
        this.position = position;
        this.yRot = yRot;
        this.xRot = xRot;
        // Yaw 0 looks south (+z), so the view turns by 180 degrees minus the yaw; pitch tilts down.
        rotation.rotationYXZ((float) Math.PI - (float) Math.toRadians(yRot), (float) -Math.toRadians(xRot), 0.0F);
    }

    public Vec3 position() {
        return position;
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    /** The view rotation (live, not a copy). */
    public Quaternionf rotation() {
        return rotation;
    }

    /** Copies position and rotation into a frame's camera state. */
    public void extractRenderState(CameraRenderState state) {
        state.pos = position;
        state.orientation = new Quaternionf(rotation);
    }
}
