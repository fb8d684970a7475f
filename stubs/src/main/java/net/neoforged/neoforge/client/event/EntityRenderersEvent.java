// Stand-in for NeoForge's renderer registration events (net.neoforged.neoforge.client.event.EntityRenderersEvent): only what the mod calls.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;

/** Mod-bus events about entity and block entity renderers. */
public abstract class EntityRenderersEvent extends Event {
    protected EntityRenderersEvent() {
    }

    /** Where mods register their renderers; they go straight into the client's dispatchers. */
    public static class RegisterRenderers extends EntityRenderersEvent {
        private final EntityRenderDispatcher entities;
        private final BlockEntityRenderDispatcher blockEntities;

        public RegisterRenderers(EntityRenderDispatcher entities, BlockEntityRenderDispatcher blockEntities) {
            this.entities = entities;
            this.blockEntities = blockEntities;
        }

        /**
         * Both register methods pass the provider to a dispatcher given to this stub's
         * constructor, unlike NeoForge, which puts it into the static EntityRenderers or
         * BlockEntityRenderers registry.
         */
        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> type,
                EntityRendererProvider<T> provider) {
            entities.register(type, provider);
        }

        public <T extends BlockEntity, S extends BlockEntityRenderState> void registerBlockEntityRenderer(
                BlockEntityType<? extends T> type, BlockEntityRendererProvider<T, S> provider) {
            blockEntities.register(type, provider);
        }
    }
}
