// Stand-in for the game's lightmap render state (net.minecraft.client.renderer.state.LightmapRenderState): only what the mod calls.
package net.minecraft.client.renderer.state;

import org.joml.Vector3f;

/** The inputs the lightmap is built from this frame; {@link #needsUpdate} asks for a rebuild. */
public class LightmapRenderState {
    /** How much sky light counts, 0 (night) to 1 (day). */
    public float skyFactor;
    public Vector3f ambientColor = new Vector3f();
    /** The brightness (gamma) setting, 0 to 1. */
    public float brightness;
    public float nightVisionEffectIntensity;
    public boolean needsUpdate;
}
