// Stand-in for the game's entity render state (net.minecraft.client.renderer.entity.state.EntityRenderState): only what the mod calls.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.entity.EntityType;

import org.jetbrains.annotations.Nullable;

/** What an entity renderer extracted from its entity for one frame. */
public class EntityRenderState {
    @Nullable
    public EntityType<?> entityType;
    public double x;
    public double y;
    public double z;
    public float ageInTicks;
    public float boundingBoxWidth;
    public float boundingBoxHeight;
    /** Packed light the entity is drawn with. */
    public int lightCoords;
    /** Glow outline colour, 0 for none. */
    public int outlineColor;
    public boolean isInvisible;
    public float shadowRadius;
}
