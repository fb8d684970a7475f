/*
 * Hands each sound played through the server level's seeded-sound method to the mod's recording
 * hooks before the game plays it. It returns early when nothing is capturing or the sound has no
 * registry id, and the game's own playback goes on unchanged.
 */
package dev.telvivio.echoesbeneath.mixin;

import dev.telvivio.echoesbeneath.recording.EchoRecordingHooks;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Every sound a server level plays ends here; it is handed to the recordings in that level. */
@Mixin(ServerLevel.class)
public abstract class ServerLevelSoundMixin {

    @Inject(method = "playSeededSound(Lnet/minecraft/world/entity/Entity;DDDLnet/minecraft/core/Holder;Lnet/minecraft/sounds/SoundSource;FFJ)V", at = @At("HEAD"))
    private void echoesBeneath$recordSound(Entity except, double x, double y, double z, Holder<SoundEvent> sound,
            SoundSource source, float volume, float pitch, long seed, CallbackInfo callback) {
        // This cheap check comes first, so the registry lookup is skipped whenever no recording
        // runs.
        if (!EchoRecordingHooks.isCapturing()) {
            return;
        }
        Identifier id = BuiltInRegistries.SOUND_EVENT.getKey(sound.value());
        // A sound event absent from the registry yields no key, and such a sound is not recorded.
        if (id == null) {
            return;
        }
        // The cast through Object is needed because the mixin class is not declared as a
        // ServerLevel; at runtime this is the target level.
        EchoRecordingHooks.onSound((ServerLevel) (Object) this, x, y, z, id, source, volume, pitch);
    }
}
