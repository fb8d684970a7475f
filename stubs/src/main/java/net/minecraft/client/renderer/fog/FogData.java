// Stand-in for the game's fog parameters (net.minecraft.client.renderer.fog.FogData): only what the mod calls.
package net.minecraft.client.renderer.fog;

import org.joml.Vector4f;

/** One frame's fog: start/end distances in blocks for each kind of fog, and the RGBA colour. */
public class FogData {
    public float environmentalStart;
    public float environmentalEnd;
    public float renderDistanceStart;
    public float renderDistanceEnd;
    public float skyEnd;
    public float cloudEnd;
    public Vector4f color = new Vector4f();
}
