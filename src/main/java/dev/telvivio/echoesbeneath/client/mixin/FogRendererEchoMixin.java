/*
 * Runs after vanilla fog setup and edits the returned fog data in place. It pulls each fog
 * distance toward the region's fog start or end and darkens the fog colour, both in proportion to
 * EchoDarkness.darkness().
 */
package dev.telvivio.echoesbeneath.client.mixin;

import dev.telvivio.echoesbeneath.client.render.EchoDarkness;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.fog.FogData;
import net.minecraft.client.renderer.fog.FogRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(FogRenderer.class)
public abstract class FogRendererEchoMixin {
    @Inject(method = "setupFog", at = @At("RETURN"))
    private void echoesBeneath$tightenFog(
        Camera camera,
        int renderDistance,
        DeltaTracker deltaTracker,
        float darkenWorldAmount,
        ClientLevel level,
        CallbackInfoReturnable<FogData> callback
    ) {
        float darkness = EchoDarkness.darkness();
        // At zero darkness the vanilla fog is kept exactly as computed.
        if (darkness <= 0.0F) {
            return;
        }

        FogData data = callback.getReturnValue();
        float start = EchoDarkness.regionFogStart();
        float end = EchoDarkness.regionFogEnd();
        data.environmentalStart = blend(data.environmentalStart, start, darkness);
        data.environmentalEnd = blend(data.environmentalEnd, end, darkness);
        data.renderDistanceStart = blend(data.renderDistanceStart, start, darkness);
        data.renderDistanceEnd = blend(data.renderDistanceEnd, end, darkness);
        // Sky and cloud have only an end distance here, so both are pulled toward the region end.
        data.skyEnd = blend(data.skyEnd, end, darkness);
        data.cloudEnd = blend(data.cloudEnd, end, darkness);

        float retained = 1.0F - darkness;
        // Only the RGB channels are scaled, and alpha stays at its vanilla value. A darkness of
        // 0.25 keeps 75% of each channel.
        data.color.mul(retained, retained, retained, 1.0F);
    }

    /**
     * Linear interpolation: amount 0 keeps from and amount 1 gives to. For example, from 100
     * toward 20 at 0.5 gives 60.
     */
    private static float blend(float from, float to, float amount) {
        return from + (to - from) * amount;
    }
}
