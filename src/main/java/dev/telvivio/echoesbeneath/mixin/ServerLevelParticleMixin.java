/*
 * Injects at the head of ServerLevel's sendParticles overload that takes options, position, count,
 * spread and speed. While capturing is on, each call is forwarded to EchoRecordingHooks.onParticle
 * with the level, the particle type's registry id, count and spread.
 */
package dev.telvivio.echoesbeneath.mixin;

import dev.telvivio.echoesbeneath.recording.EchoRecordingHooks;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Every particle broadcast of a server level goes through here; it is handed to the recordings. */
@Mixin(ServerLevel.class)
public abstract class ServerLevelParticleMixin {

    @Inject(method = "sendParticles(Lnet/minecraft/core/particles/ParticleOptions;DDDIDDDD)I", at = @At("HEAD"))
    private void echoesBeneath$recordParticles(ParticleOptions options, double x, double y, double z, int count,
            double spreadX, double spreadY, double spreadZ, double speed, CallbackInfoReturnable<Integer> callback) {
        // The cheap capture check comes first, so the registry lookup happens only while
        // recording.
        if (!EchoRecordingHooks.isCapturing()) {
            return;
        }
        Identifier id = BuiltInRegistries.PARTICLE_TYPE.getKey(options.getType());
        // A particle type with no registry key can't be recorded by id, so it is skipped.
        if (id == null) {
            return;
        }
        // The cast through Object reaches the ServerLevel this mixin is applied to. Speed is not
        // passed on.
        EchoRecordingHooks.onParticle((ServerLevel) (Object) this, x, y, z, id, count, spreadX, spreadY, spreadZ);
    }
}
