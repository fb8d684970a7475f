/*
 * Holds the values the lens renderer copies from the entity: the item model state, whether a lens
 * is held, and spin, bob, lean and scale.
 */
package dev.telvivio.echoesbeneath.client.render;

import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.item.ItemStackRenderState;

public class EchoLensRenderState extends EntityRenderState {
    public final ItemStackRenderState lens = new ItemStackRenderState();
    public boolean hasLens;
    public float spin;
    public float bob;
    public float lean;
    public float scale;
}
