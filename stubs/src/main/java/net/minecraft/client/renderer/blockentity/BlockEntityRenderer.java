// Stand-in for the game's block entity renderer (net.minecraft.client.renderer.blockentity.BlockEntityRenderer): only what the mod calls.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** Draws one block entity type in two steps: extract a render state, then submit it. */
public interface BlockEntityRenderer<T extends BlockEntity, S extends BlockEntityRenderState> {
    S createRenderState();

    /** Fills the position, state, type, light and crumbling overlay; renderers add their own fields. */
    default void extractRenderState(T blockEntity, S state, float partialTick, Vec3 cameraPosition,
            @Nullable ModelFeatureRenderer.CrumblingOverlay crumbling) {
        state.blockPos = blockEntity.getBlockPos();
        state.blockState = blockEntity.getBlockState();
        state.blockEntityType = blockEntity.getType();
        state.lightCoords = blockEntity.getLevel() instanceof ClientLevel level
                ? level.getLightCoords(blockEntity.getBlockPos()) : LightCoordsUtil.pack(0, 15);
        state.breakProgress = crumbling;
    }

    /** Submits the state with the pose at the block's minimum corner. */
    void submit(S state, PoseStack pose, SubmitNodeCollector collector, CameraRenderState camera);

    /** How far away, in blocks, the block entity is still drawn. */
    default int getViewDistance() {
        return 64;
    }

    /** True when it must be drawn even while its block is outside the view. */
    default boolean shouldRenderOffScreen() {
        return false;
    }
}
