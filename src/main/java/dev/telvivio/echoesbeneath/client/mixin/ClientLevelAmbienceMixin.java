/*
 * Cancels ClientLevel.animateTick at its start whenever EchoDarkness reports the viewer inside a
 * region, so none of that method's body runs for that call. Outside a region the method runs
 * unchanged.
 */
package dev.telvivio.echoesbeneath.client.mixin;

import dev.telvivio.echoesbeneath.client.render.EchoDarkness;

import net.minecraft.client.multiplayer.ClientLevel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ClientLevel.class)
public abstract class ClientLevelAmbienceMixin {
    @Inject(method = "animateTick", at = @At("HEAD"), cancellable = true)
    private void echoesBeneath$holdBackAmbience(int x, int y, int z, CallbackInfo callback) {
        if (EchoDarkness.isViewerInsideRegion()) {
            callback.cancel();
        }
    }
}
