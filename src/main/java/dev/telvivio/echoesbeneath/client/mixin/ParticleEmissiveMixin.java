/*
 * While EchoDarkness reports an active transition, every particle's getLightCoords returns a fixed
 * full-bright value before vanilla computes its light, so particle lighting ignores the
 * surrounding light level. Otherwise vanilla lighting applies unchanged.
 */
package dev.telvivio.echoesbeneath.client.mixin;

import dev.telvivio.echoesbeneath.client.render.EchoDarkness;

import net.minecraft.client.particle.Particle;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Particle.class)
public abstract class ParticleEmissiveMixin {
    @Inject(method = "getLightCoords", at = @At("HEAD"), cancellable = true)
    private void echoesBeneath$keepParticlesLit(float partialTick, CallbackInfoReturnable<Integer> callback) {
        if (EchoDarkness.isTransitionActive()) {
            // Packed full-bright block and sky light
            callback.setReturnValue(15728880);
        }
    }
}
