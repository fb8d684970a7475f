// Stand-in for the game's block entity render dispatcher (net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher): what the stand-in frame uses.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** Keeps the block entity renderers per type and draws block entities with them. */
public class BlockEntityRenderDispatcher {
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?, ?>> renderers = new HashMap<>();
    private final BlockEntityRendererProvider.Context context;

    public BlockEntityRenderDispatcher() {
        this(new ModelManager());
    }

    public BlockEntityRenderDispatcher(ModelManager models) {
        this.context = new BlockEntityRendererProvider.Context(models);
    }

    /** Makes and keeps the renderer for {@code type}, replacing an earlier one. */
    public <T extends BlockEntity, S extends BlockEntityRenderState> void register(BlockEntityType<? extends T> type,
            BlockEntityRendererProvider<T, S> provider) {
        renderers.put(type, provider.create(context));
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityRenderer<T, ?> getRenderer(T blockEntity) {
        return (BlockEntityRenderer<T, ?>) renderers.get(blockEntity.getType());
    }

    /**
     * Extracts and submits one block entity with its renderer, the pose moved to the block's corner
     * relative to the camera. Does nothing without a renderer, or when the block is farther than
     * the renderer's view distance.
     */
    public <T extends BlockEntity> boolean submit(T blockEntity, float partialTick, CameraRenderState camera,
            PoseStack pose, SubmitNodeCollector collector) {
        BlockEntityRenderer<T, ?> renderer = getRenderer(blockEntity);
        return renderer != null && submitWith(renderer, blockEntity, partialTick, camera, pose, collector);
    }

    private static <T extends BlockEntity, S extends BlockEntityRenderState> boolean submitWith(
            BlockEntityRenderer<T, S> renderer, T blockEntity, float partialTick, CameraRenderState camera,
            PoseStack pose, SubmitNodeCollector collector) {
        Vec3 corner = new Vec3(blockEntity.getBlockPos().getX(), blockEntity.getBlockPos().getY(),
                blockEntity.getBlockPos().getZ());
        double reach = renderer.getViewDistance();
        if (corner.add(0.5, 0.5, 0.5).distanceToSqr(camera.pos) > reach * reach) {
            return false;
        }
        S state = renderer.createRenderState();
        renderer.extractRenderState(blockEntity, state, partialTick, camera.pos, null);
        pose.pushPose();
        pose.translate(corner.x - camera.pos.x, corner.y - camera.pos.y, corner.z - camera.pos.z);
        renderer.submit(state, pose, collector, camera);
        pose.popPose();
        return true;
    }
}
