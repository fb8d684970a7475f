/*
 * Checks what a playing echo does to the client's rendering and sound. After forty ticked and
 * rendered frames of playback, it reads the fog, sky and lightmap states from the game renderer,
 * the level's ambience counter and the particles drawn in the last frame. It expects fog, sky and
 * light to be dark, ambience frozen and a freshly added particle still lit.
 */
package dev.telvivio.echoesbeneath.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.telvivio.echoesbeneath.EchoTestWorld;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.fog.FogData;
import net.minecraft.client.renderer.state.level.SkyRenderState;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.level.dimension.DimensionType;

import org.junit.jupiter.api.Test;

class EchoClientMixinsTest {

    // Job 32: inside a playing echo the fog closes in, sky and lightmap go dark, particles stay lit, the level's ambience stops
    @Test
    void insideAPlayingEchoFogSkyAndLightDarkenParticlesGlowAndAmbienceStops() {
        try (EchoTestWorld world = new EchoTestWorld()) {
            Minecraft client = Minecraft.getInstance();
            world.recordMemory();
            world.type("/echo play_nearby");
            // Each frame ticks and renders once, so playback's effects build up before they are
            // measured.
            for (int frame = 0; frame < 40; frame++) {
                world.tick(1);
                client.renderFrame();
            }
            ClientLevel level = client.level;
            // The counter is read before two more ticks; an unchanged value afterwards means the
            // level's ambience didn't advance.
            int ambience = level.ambienceTicks;
            // The particle is added now so it appears in the last frame, where its y of 60.5
            // identifies it.
            level.addParticle(ParticleTypes.SOUL_FIRE_FLAME, 0.5, 60.5, 0.5, 0.0, 0.0, 0.0);
            world.tick(2);
            client.renderFrame();

            assertEquals(ambience, level.ambienceTicks);
            GameRenderer renderer = client.gameRenderer;
            FogData fog = renderer.fog();
            assertTrue(fog.environmentalEnd < 32.0F && fog.renderDistanceEnd < 32.0F, () -> fog.environmentalEnd + "");
            // Components summing to zero mean the fog colour is black.
            assertEquals(0.0F, fog.color.x() + fog.color.y() + fog.color.z(), 1e-4F);
            SkyRenderState sky = renderer.levelRenderState().skyRenderState;
            assertEquals(DimensionType.Skybox.NONE, sky.skybox);
            assertTrue(sky.shouldRenderDarkDisc);
            assertEquals(0, sky.skyColor);
            assertEquals(0.0F, renderer.lightmapState().brightness, 1e-4F);
            assertEquals(0.0F, renderer.lightmapState().skyFactor, 1e-4F);
            // The particle must carry the fixed light value 0xF000F0 while the lightmap itself
            // reads zero brightness.
            assertTrue(client.particleEngine.lastFrame.stream()
                    .anyMatch(drawn -> drawn.y() == 60.5 && drawn.lightCoords() == 0xF000F0));
        }
    }
}
