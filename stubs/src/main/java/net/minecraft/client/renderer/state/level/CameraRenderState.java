// Stand-in for the game's camera render state (net.minecraft.client.renderer.state.level.CameraRenderState): only what the mod calls.
package net.minecraft.client.renderer.state.level;

import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

/** The camera as extracted for one frame: eye position and view rotation. */
public class CameraRenderState {
    public Vec3 pos = Vec3.ZERO;
    public Quaternionf orientation = new Quaternionf();
}
