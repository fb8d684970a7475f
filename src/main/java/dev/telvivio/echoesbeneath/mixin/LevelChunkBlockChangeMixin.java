/*
 * Reports each real block change in a chunk to EchoRecordingHooks after setBlockState completes,
 * passing the chunk's level, the position, the old state and the new state. Nothing is done unless
 * recording is capturing.
 */
package dev.telvivio.echoesbeneath.mixin;

import dev.telvivio.echoesbeneath.recording.EchoRecordingHooks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LevelChunk.class)
public abstract class LevelChunkBlockChangeMixin {

    @Shadow
    public abstract Level getLevel();

    @Inject(method = "setBlockState", at = @At("RETURN"))
    private void echoesBeneath$recordBlockChange(
            BlockPos position, BlockState state, int flags, CallbackInfoReturnable<BlockState> callback) {
        if (!EchoRecordingHooks.isCapturing()) {
            return;
        }
        // At RETURN the callback holds what setBlockState returned, which is used here as the
        // state before the change.
        BlockState previous = callback.getReturnValue();
        // Block states are shared canonical instances, so identity with the new state means
        // nothing changed; a null result is also skipped, so only real changes are recorded.
        if (previous == null || previous == state) {
            return;
        }
        EchoRecordingHooks.onBlockChanged(this.getLevel(), position, previous, state);
    }
}
