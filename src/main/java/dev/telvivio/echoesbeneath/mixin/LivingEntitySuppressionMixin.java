/*
 * Applies the entity suppression rule to LivingEntity, whose own isPushable and isPickable
 * overrides would not pass through the Entity-level injections. The flag lives on Entity through
 * EntitySuppressionMixin and is read here by casting to EchoSuppressedEntity.
 */
package dev.telvivio.echoesbeneath.mixin;

import dev.telvivio.echoesbeneath.playback.suppression.EchoSuppressedEntity;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class LivingEntitySuppressionMixin {

    @Inject(method = "isPushable", at = @At("HEAD"), cancellable = true)
    private void echoesBeneath$blockPushWhileSuppressed(CallbackInfoReturnable<Boolean> callback) {
        // The cast succeeds at runtime because every LivingEntity is an Entity, which carries the
        // interface added by EntitySuppressionMixin.
        if (((EchoSuppressedEntity) this).echoesBeneath$isSuppressed()) {
            callback.setReturnValue(false);
        }
    }

    @Inject(method = "isPickable", at = @At("HEAD"), cancellable = true)
    private void echoesBeneath$blockPickWhileSuppressed(CallbackInfoReturnable<Boolean> callback) {
        // A suppressed living entity reports itself not pickable, so the original check is
        // cancelled.
        if (((EchoSuppressedEntity) this).echoesBeneath$isSuppressed()) {
            callback.setReturnValue(false);
        }
    }
}
