/*
 * Runs after lightmap state extraction and scales sky factor, ambient colour, brightness and
 * night-vision intensity by one minus the region darkness. A darkness of 0.6 leaves 40% of each.
 */
package dev.telvivio.echoesbeneath.client.mixin;

import dev.telvivio.echoesbeneath.client.render.EchoDarkness;

import net.minecraft.client.renderer.LightmapRenderStateExtractor;
import net.minecraft.client.renderer.state.LightmapRenderState;

import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LightmapRenderStateExtractor.class)
public abstract class LightTextureDarknessMixin {
    @Inject(method = "extract", at = @At("TAIL"))
    private void echoesBeneath$applyDarkness(LightmapRenderState state, float partialTick, CallbackInfo callback) {
        float darkness = EchoDarkness.darkness();
        if (darkness <= 0.0F) {
            return;
        }

        // The clamp keeps the factor between 0 and 1 even if darkness exceeds 1, so no value turns
        // negative.
        float retained = 1.0F - Math.clamp(darkness, 0.0F, 1.0F);
        state.skyFactor *= retained;
        // Multiplying into a new Vector3f replaces the ambient colour without modifying the vector
        // object held before.
        state.ambientColor = state.ambientColor.mul(retained, new Vector3f());
        state.brightness *= retained;
        state.nightVisionEffectIntensity *= retained;
        state.needsUpdate = true;
    }
}
