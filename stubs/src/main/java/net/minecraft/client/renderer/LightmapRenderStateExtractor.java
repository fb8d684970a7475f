// Stand-in for the game's lightmap input extraction (net.minecraft.client.renderer.LightmapRenderStateExtractor): only what the mod calls.
package net.minecraft.client.renderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.state.LightmapRenderState;

import org.joml.Vector3f;

/**
 * Fills the lightmap inputs each frame ({@link #extract}) from the client's level: sky light
 * follows the daylight (moonlight keeps a fifth), none in a dimension without sky light. The
 * brightness setting is the default 0.5; there is no night vision in the stand-in.
 */
public class LightmapRenderStateExtractor {
    private static final float MOONLIGHT = 0.2F;
    private static final float DEFAULT_BRIGHTNESS = 0.5F;

    private float lastSkyFactor = -1.0F;

    public void extract(LightmapRenderState state, float partialTick) {
        ClientLevel level = Minecraft.getInstance().level;
        float skyFactor = 0.0F;
        if (level != null && level.dimensionType().hasSkyLight()) {
            float day = SkyRenderer.daylight(level.getGameTime(), partialTick);
            skyFactor = MOONLIGHT + (1.0F - MOONLIGHT) * day;
        }
        state.skyFactor = skyFactor;
        state.ambientColor = new Vector3f(1.0F, 1.0F, 1.0F);
        state.brightness = DEFAULT_BRIGHTNESS;
        state.nightVisionEffectIntensity = 0.0F;
        // Rebuilt when the sky light moved since the last frame (always on the first).
        state.needsUpdate = skyFactor != lastSkyFactor;
        lastSkyFactor = skyFactor;
    }
}
