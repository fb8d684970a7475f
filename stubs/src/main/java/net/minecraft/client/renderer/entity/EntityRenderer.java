// Stand-in for the game's entity renderer base (net.minecraft.client.renderer.entity.EntityRenderer): only what the mod calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.world.entity.Entity;

/**
 * Draws one entity type in two steps: extract a render state from the entity, then submit it. The
 * base extract fills position, age, light, outline and shadow; the base submit adds the shadow.
 */
public abstract class EntityRenderer<T extends Entity, S extends EntityRenderState> {
    /** Light of an entity outside a client level: daylight, no block light. */
    private static final int OPEN_AIR_LIGHT = LightCoordsUtil.pack(0, 15);

    protected final EntityRenderDispatcher entityRenderDispatcher;
    /** Radius of the ground shadow in blocks; 0 casts none. */
    protected float shadowRadius;

    protected EntityRenderer(EntityRendererProvider.Context context) {
        this.entityRenderDispatcher = context.getEntityRenderDispatcher();
    }

    public abstract S createRenderState();

    /** A fresh state extracted from {@code entity}. */
    public final S createRenderState(T entity, float partialTick) {
        S state = createRenderState();
        extractRenderState(entity, state, partialTick);
        return state;
    }

    public void extractRenderState(T entity, S state, float partialTick) {
        state.entityType = entity.getType();
        // Interpolated from the position at the last tick toward the current one.
        state.x = entity.xo + (entity.getX() - entity.xo) * partialTick;
        state.y = entity.yo + (entity.getY() - entity.yo) * partialTick;
        state.z = entity.zo + (entity.getZ() - entity.zo) * partialTick;
        state.ageInTicks = entity.tickCount + partialTick;
        state.boundingBoxWidth = entity.getBbWidth();
        state.boundingBoxHeight = entity.getBbHeight();
        state.lightCoords = entity.level() instanceof ClientLevel level
                ? level.getLightCoords(entity.blockPosition()) : OPEN_AIR_LIGHT;
        state.outlineColor = entity.isCurrentlyGlowing() ? entity.getTeamColor() | 0xFF000000 : 0;
        state.isInvisible = entity.isInvisible();
        state.shadowRadius = shadowRadius;
    }

    public void submit(S state, PoseStack pose, SubmitNodeCollector collector, CameraRenderState camera) {
        if (state.shadowRadius > 0.0F && !state.isInvisible) {
            collector.submitShadow(pose, state.shadowRadius);
        }
    }
}
