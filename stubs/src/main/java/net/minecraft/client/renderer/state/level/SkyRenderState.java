// Stand-in for the game's sky render state (net.minecraft.client.renderer.state.level.SkyRenderState): only what the mod calls.
package net.minecraft.client.renderer.state.level;

import net.minecraft.world.level.dimension.DimensionType;

/** The sky as extracted for one frame. Colours are packed RGB, brightnesses 0 to 1. */
public class SkyRenderState {
    public DimensionType.Skybox skybox = DimensionType.Skybox.NONE;
    /** Whether the dark lower half of the sky is drawn (camera below the horizon). */
    public boolean shouldRenderDarkDisc;
    public float starBrightness;
    public float rainBrightness;
    public int skyColor;
    /** Sunrise/sunset glow, ARGB; 0 when there is none. */
    public int sunriseAndSunsetColor;
    public float endFlashIntensity;
}
