// Stand-in for the game's fog setup (net.minecraft.client.renderer.fog.FogRenderer): only what the mod calls.
package net.minecraft.client.renderer.fog;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.SkyRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

/**
 * Works out each frame's fog ({@link #setupFog}): it closes in over the last chunk of the render
 * distance, tightens around a camera in water or lava, and its colour follows the daylight.
 */
public class FogRenderer {
    /** Blocks over which the fog closes in before the render distance. */
    private static final float EDGE = 16.0F;

    public FogData setupFog(Camera camera, int renderDistance, DeltaTracker deltaTracker, float darkenWorldAmount,
            ClientLevel level) {
        FogData data = new FogData();
        float distance = renderDistance * 16.0F;
        data.renderDistanceStart = Math.max(0.0F, distance - EDGE);
        data.renderDistanceEnd = distance;
        data.skyEnd = distance;
        data.cloudEnd = distance * 2.0F;

        float day = SkyRenderer.daylight(level.getGameTime(), deltaTracker.getGameTimeDeltaPartialTick(false));
        FluidState fluid = level.getBlockState(BlockPos.containing(camera.position().x, camera.position().y,
                camera.position().z)).getFluidState();
        if (fluid.is(Fluids.WATER)) {
            data.environmentalStart = -8.0F;
            data.environmentalEnd = 96.0F;
            data.color.set(0.25F * day, 0.46F * day, 0.89F * day, 1.0F);
        } else if (fluid.is(Fluids.LAVA)) {
            data.environmentalStart = 0.25F;
            data.environmentalEnd = 1.0F;
            data.color.set(0.6F, 0.1F, 0.0F, 1.0F);
        } else {
            // Clear air: no fog nearer than the render distance's own.
            data.environmentalStart = data.renderDistanceStart;
            data.environmentalEnd = data.renderDistanceEnd;
            data.color.set(0.75F * day, 0.85F * day, 1.0F * day, 1.0F);
        }
        float kept = 1.0F - Math.clamp(darkenWorldAmount, 0.0F, 1.0F);
        data.color.mul(kept, kept, kept, 1.0F);
        return data;
    }
}
