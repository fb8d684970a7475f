// Stand-in for the game's block display context (net.minecraft.client.renderer.block.model.BlockDisplayContext): only what the mod calls.
package net.minecraft.client.renderer.block.model;

/** Where a block model is shown; the stand-in has one plain context, made fresh by {@link #create()}. */
public final class BlockDisplayContext {
    private BlockDisplayContext() {
    }

    public static BlockDisplayContext create() {
        return new BlockDisplayContext();
    }
}
