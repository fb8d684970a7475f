// Stand-in for the game's sky renderer (net.minecraft.client.renderer.SkyRenderer): only what the mod calls.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.state.level.SkyRenderState;
import net.minecraft.util.Mth;
import net.minecraft.world.level.dimension.DimensionType;

/**
 * Works out the sky each frame ({@link #extractRenderState}); nothing is drawn. The sky follows the
 * time of day: the level's game time, 24000 ticks a day, tick 6000 at noon.
 */
public class SkyRenderer {
    /** The horizon height: below it the dark lower disc of the sky shows. */
    private static final double HORIZON = 63.0;
    private static final int DAY_SKY = 0x78A7FF;
    private static final int SUNSET = 0xFFB233;

    /** Daylight from 0 (midnight) to 1 (from mid-morning to mid-afternoon); 0.5 at sunrise and sunset. */
    public static float daylight(long gameTime, float partialTick) {
        float angle = ((gameTime % 24000L + partialTick) / 24000.0F - 0.25F) * Mth.TWO_PI;
        return Math.clamp(Mth.cos(angle) * 2.0F + 0.5F, 0.0F, 1.0F);
    }

    public void extractRenderState(ClientLevel level, float partialTick, Camera camera, SkyRenderState state) {
        state.skybox = level.dimensionType().skybox();
        state.shouldRenderDarkDisc = false;
        state.starBrightness = 0.0F;
        state.rainBrightness = 0.0F;
        state.skyColor = 0;
        state.sunriseAndSunsetColor = 0;
        state.endFlashIntensity = 0.0F;
        if (state.skybox != DimensionType.Skybox.OVERWORLD) {
            return;
        }
        float day = daylight(level.getGameTime(), partialTick);
        state.skyColor = scale(DAY_SKY, day);
        // Stars fade in as the daylight goes, up to half brightness at night.
        state.starBrightness = (1.0F - day) * 0.5F;
        // No weather in the stand-in: the sky is never dimmed by rain.
        state.rainBrightness = 1.0F;
        // Between full day and full night, the sunset glow shows, strongest at 0.5 daylight.
        float glow = 1.0F - Math.abs(day - 0.5F) * 2.0F;
        if (day > 0.0F && day < 1.0F && glow > 0.0F) {
            state.sunriseAndSunsetColor = Math.round(glow * 255.0F) << 24 | SUNSET;
        }
        state.shouldRenderDarkDisc = camera.position().y < HORIZON;
    }

    private static int scale(int rgb, float amount) {
        int r = Math.round((rgb >> 16 & 0xFF) * amount);
        int g = Math.round((rgb >> 8 & 0xFF) * amount);
        int b = Math.round((rgb & 0xFF) * amount);
        return r << 16 | g << 8 | b;
    }
}
