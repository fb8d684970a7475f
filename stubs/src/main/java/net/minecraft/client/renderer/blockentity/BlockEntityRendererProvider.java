// Stand-in for the game's block entity renderer factory (net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider): only what the mod calls.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.level.block.entity.BlockEntity;

/** Makes the renderer for one block entity type. */
@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity, S extends BlockEntityRenderState> {
    BlockEntityRenderer<T, S> create(Context context);

    /** What a renderer may take from the client while it is made. */
    final class Context {
        private final ModelManager models;
        private final ItemModelResolver items;

        public Context(ModelManager models) {
            this.models = models;
            this.items = new ItemModelResolver(models);
        }

        public ModelManager getModelManager() {
            return models;
        }

        public ItemModelResolver getItemModelResolver() {
            return items;
        }
    }
}
