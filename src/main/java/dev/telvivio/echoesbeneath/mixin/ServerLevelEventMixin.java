/*
 * Records a block-break sound each time the server level fires the block-destroyed level event
 * while recording is capturing. The event data is decoded into the broken block state, its sound
 * type supplies the break sound, whose registry id is forwarded to EchoRecordingHooks.onSound at
 * the block centre with scaled-down volume and pitch.
 */
package dev.telvivio.echoesbeneath.mixin;

import dev.telvivio.echoesbeneath.recording.EchoRecordingHooks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerLevel.class)
public abstract class ServerLevelEventMixin {

    /**
     * Level event type this mixin reacts to; every other event type returns immediately.
     */
    private static final int BLOCK_DESTROYED = 2001;

    /**
     * Multiplies the sound type's volume, e.g. a volume of 1.0 is recorded as 0.8.
     */
    private static final float BREAK_VOLUME_SHARE = 0.8f;

    /**
     * Multiplies the sound type's pitch, e.g. a pitch of 1.0 is recorded as 0.9.
     */
    private static final float BREAK_PITCH_SHARE = 0.9f;

    @Inject(method = "levelEvent(Lnet/minecraft/world/entity/Entity;ILnet/minecraft/core/BlockPos;I)V", at = @At("HEAD"))
    private void echoesBeneath$recordLevelEvent(
            Entity except, int type, BlockPos position, int data, CallbackInfo callback) {
        // The cheap type check runs before the capture check, so unrelated level events cost
        // almost nothing.
        if (type != BLOCK_DESTROYED) {
            return;
        }
        if (!EchoRecordingHooks.isCapturing()) {
            return;
        }
        // For this event type the data argument is decoded as a block state id.
        BlockState broken = Block.stateById(data);
        // An air state has no break sound worth recording, so it is skipped.
        if (broken.isAir()) {
            return;
        }
        SoundType sounds = broken.getSoundType();
        SoundEvent event = sounds.getBreakSound();
        Identifier id = BuiltInRegistries.SOUND_EVENT.getKey(event);
        // The sound event has no id in the sound registry, so there is nothing to record it by.
        if (id == null) {
            return;
        }
        // Adding 0.5 centres the sound on the block, e.g. position (10, 64, -3) becomes (10.5,
        // 64.5, -2.5); the cast through Object is needed because the mixin class is not a
        // ServerLevel to the compiler.
        EchoRecordingHooks.onSound((ServerLevel) (Object) this, position.getX() + 0.5, position.getY() + 0.5,
                position.getZ() + 0.5, id, SoundSource.BLOCKS, sounds.getVolume() * BREAK_VOLUME_SHARE,
                sounds.getPitch() * BREAK_PITCH_SHARE);
    }
}
