// Stand-in for the game's item render state (net.minecraft.client.renderer.item.ItemStackRenderState): only what the mod calls.
package net.minecraft.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/** An item model ready to submit, filled by {@link ItemModelResolver}; empty submits nothing. */
public class ItemStackRenderState {
    @Nullable
    ItemStack stack;
    @Nullable
    ItemDisplayContext displayContext;
    @Nullable
    RenderType renderType;

    public boolean isEmpty() {
        return stack == null;
    }

    public void clear() {
        stack = null;
        displayContext = null;
        renderType = null;
    }

    @Nullable
    public ItemStack stack() {
        return stack;
    }

    @Nullable
    public ItemDisplayContext displayContext() {
        return displayContext;
    }

    /** Submits the item, untinted, through {@code collector} at the pose. */
    public void submit(PoseStack pose, SubmitNodeCollector collector, int light, int overlay, int outlineColor) {
        if (isEmpty()) {
            return;
        }
        collector.submitItem(pose, renderType, stack, displayContext, 0xFFFFFFFF, light, overlay, outlineColor);
    }
}
