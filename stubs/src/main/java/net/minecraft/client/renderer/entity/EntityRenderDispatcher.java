// Stand-in for the game's entity render dispatcher (net.minecraft.client.renderer.entity.EntityRenderDispatcher): only what the mod calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/**
 * Finds each entity's renderer and runs it. Renderers are made from providers registered per
 * entity type ({@link #register}, e.g. from {@code EntityRenderersEvent.RegisterRenderers}); an
 * entity type without one is drawn by a plain model renderer (one entity model plus a shadow).
 */
public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?, ?>> renderers = new HashMap<>();
    private final EntityRendererProvider.Context context;
    private final EntityRenderer<Entity, EntityRenderState> fallback;

    public EntityRenderDispatcher() {
        this(new ModelManager());
    }

    public EntityRenderDispatcher(ModelManager models) {
        this.context = new EntityRendererProvider.Context(this, models);
        this.fallback = new ModelRenderer(context);
    }

    /** Makes and keeps the renderer for {@code type}, replacing an earlier one. */
    public <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        renderers.put(type, provider.create(context));
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T, ?> getRenderer(T entity) {
        return (EntityRenderer<? super T, ?>) rendererFor(entity.getType());
    }

    private EntityRenderer<?, ?> rendererFor(EntityType<?> type) {
        EntityRenderer<?, ?> renderer = renderers.get(type);
        return renderer == null ? fallback : renderer;
    }

    /** The entity's render state for this frame, extracted by its renderer. */
    @SuppressWarnings("unchecked")
    public <E extends Entity> EntityRenderState extractEntity(E entity, float partialTick) {
        EntityRenderer<E, ?> renderer = (EntityRenderer<E, ?>) getRenderer(entity);
        return renderer.createRenderState(entity, partialTick);
    }

    /** Submits a render state through its type's renderer, offset by (x, y, z) from the pose. */
    @SuppressWarnings("unchecked")
    public <S extends EntityRenderState> void submit(S state, CameraRenderState camera, double x, double y, double z,
            PoseStack pose, SubmitNodeCollector collector) {
        EntityRenderer<?, S> renderer = (EntityRenderer<?, S>) (state.entityType == null
                ? fallback : rendererFor(state.entityType));
        pose.pushPose();
        pose.translate(x, y, z);
        renderer.submit(state, pose, collector, camera);
        pose.popPose();
    }

    /** The renderer of entity types nobody registered one for: their model and a half-width shadow. */
    private static final class ModelRenderer extends EntityRenderer<Entity, EntityRenderState> {
        ModelRenderer(EntityRendererProvider.Context context) {
            super(context);
        }

        @Override
        public EntityRenderState createRenderState() {
            return new EntityRenderState();
        }

        @Override
        public void extractRenderState(Entity entity, EntityRenderState state, float partialTick) {
            super.extractRenderState(entity, state, partialTick);
            state.shadowRadius = entity.getBbWidth() * 0.5F;
        }

        @Override
        public void submit(EntityRenderState state, PoseStack pose, SubmitNodeCollector collector,
                CameraRenderState camera) {
            if (!state.isInvisible) {
                collector.submitModel(pose, RenderTypes.ENTITY, state, 0xFFFFFFFF, state.lightCoords,
                        OverlayTexture.NO_OVERLAY, state.outlineColor);
            }
            super.submit(state, pose, collector, camera);
        }
    }
}
