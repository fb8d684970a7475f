// Stand-in for the game's item model resolver (net.minecraft.client.renderer.item.ItemModelResolver): only what the mod calls.
package net.minecraft.client.renderer.item;

import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/** Fills item render states. */
public class ItemModelResolver {
    @SuppressWarnings("unused")
    private final ModelManager models;

    public ItemModelResolver(ModelManager models) {
        this.models = models;
    }

    /** Points {@code state} at a copy of {@code stack} as shown in {@code context}; an empty stack leaves it empty. */
    public void updateForNonLiving(ItemStackRenderState state, ItemStack stack, ItemDisplayContext context,
            @Nullable Entity owner) {
        state.clear();
        if (stack.isEmpty()) {
            return;
        }
        state.stack = stack.copy();
        state.displayContext = context;
        state.renderType = RenderTypes.ITEM;
    }
}
