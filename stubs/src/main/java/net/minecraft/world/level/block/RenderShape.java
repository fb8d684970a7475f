// Stand-in for the game's block render shapes (net.minecraft.world.level.block.RenderShape): only what the mod calls.
package net.minecraft.world.level.block;

/** How a block is drawn: as its model, or not at all (its block entity draws it). */
public enum RenderShape {
    INVISIBLE,
    MODEL
}
