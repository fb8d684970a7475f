/*
 * Injected at TAIL, so vanilla first fills the sky render state and this then overwrites selected
 * fields whenever EchoDarkness.shouldHideSky() holds. Skybox, star and rain brightness, sky and
 * sunrise colours and end flash are set to none or zero. Every other field keeps the value vanilla
 * extracted.
 */
package dev.telvivio.echoesbeneath.client.mixin;

import dev.telvivio.echoesbeneath.client.render.EchoDarkness;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.SkyRenderer;
import net.minecraft.client.renderer.state.level.SkyRenderState;
import net.minecraft.world.level.dimension.DimensionType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(SkyRenderer.class)
public abstract class LevelRendererSkyMixin {
    @Inject(method = "extractRenderState", at = @At("TAIL"))
    private void echoesBeneath$hideSkyInsideRegion(
        ClientLevel level,
        float partialTick,
        Camera camera,
        SkyRenderState state,
        CallbackInfo callback
    ) {
        if (!EchoDarkness.shouldHideSky()) {
            return;
        }

        // These are set to fixed values rather than scaled by darkness, so the change applies in
        // full as soon as shouldHideSky() is true.
        state.skybox = DimensionType.Skybox.NONE;
        state.shouldRenderDarkDisc = true;
        state.starBrightness = 0.0F;
        state.rainBrightness = 0.0F;
        state.skyColor = 0;
        state.sunriseAndSunsetColor = 0;
        state.endFlashIntensity = 0.0F;
    }
}
