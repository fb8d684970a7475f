// Stand-in for the game's block entity render state (net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState): only what the mod calls.
package net.minecraft.client.renderer.blockentity.state;

import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** What a block entity renderer extracted from its block entity for one frame. */
public class BlockEntityRenderState {
    public BlockPos blockPos = BlockPos.ZERO;
    public BlockState blockState = Blocks.AIR.defaultBlockState();
    @Nullable
    public BlockEntityType<?> blockEntityType;
    /** Packed light the block entity is drawn with. */
    public int lightCoords;
    @Nullable
    public ModelFeatureRenderer.CrumblingOverlay breakProgress;
}
