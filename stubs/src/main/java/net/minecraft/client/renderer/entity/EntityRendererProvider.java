// Stand-in for the game's entity renderer factory (net.minecraft.client.renderer.entity.EntityRendererProvider): only what the mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.entity.Entity;

/** Makes the renderer for one entity type. */
@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T, ?> create(Context context);

    /** What a renderer may take from the client while it is made. */
    final class Context {
        private final EntityRenderDispatcher dispatcher;
        private final ModelManager models;
        private final ItemModelResolver items;

        public Context(EntityRenderDispatcher dispatcher, ModelManager models) {
            this.dispatcher = dispatcher;
            this.models = models;
            this.items = new ItemModelResolver(models);
        }

        public EntityRenderDispatcher getEntityRenderDispatcher() {
            return dispatcher;
        }

        public ModelManager getModelManager() {
            return models;
        }

        public ItemModelResolver getItemModelResolver() {
            return items;
        }
    }
}
