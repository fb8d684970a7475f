/*
 * Adds a suppression flag to every entity and, while the flag is set, makes isPushable and
 * isPickable return false at method entry so the entity can be neither pushed nor picked. The flag
 * is read and written through the EchoSuppressedEntity accessors this class implements, which
 * LivingEntitySuppressionMixin also uses to apply the same rule to living entities.
 */
package dev.telvivio.echoesbeneath.mixin;

import dev.telvivio.echoesbeneath.playback.suppression.EchoSuppressedEntity;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Entity.class)
public abstract class EntitySuppressionMixin implements EchoSuppressedEntity {

    /**
     * Starts false, so an entity is not suppressed until the setter is called with true.
     */
    @Unique
    private boolean echoesBeneath$suppressed;

    @Override
    public boolean echoesBeneath$isSuppressed() {
        return this.echoesBeneath$suppressed;
    }

    @Override
    public void echoesBeneath$setSuppressed(boolean suppressed) {
        this.echoesBeneath$suppressed = suppressed;
    }

    @Inject(method = "isPushable", at = @At("HEAD"), cancellable = true)
    private void echoesBeneath$blockPushWhileSuppressed(CallbackInfoReturnable<Boolean> callback) {
        if (this.echoesBeneath$suppressed) {
            // Setting a return value at HEAD cancels the original method, so the normal push check
            // is skipped; with the flag clear the original runs unchanged.
            callback.setReturnValue(false);
        }
    }

    @Inject(method = "isPickable", at = @At("HEAD"), cancellable = true)
    private void echoesBeneath$blockPickWhileSuppressed(CallbackInfoReturnable<Boolean> callback) {
        if (this.echoesBeneath$suppressed) {
            // Same early false as the push check, so a suppressed entity cannot be targeted or
            // picked.
            callback.setReturnValue(false);
        }
    }
}
