// Stand-in for the game's piston push reactions (net.minecraft.world.level.material.PushReaction): only what the mod calls.
package net.minecraft.world.level.material;

/** What a piston push does to a block. */
public enum PushReaction {
    NORMAL,
    DESTROY,
    BLOCK,
    IGNORE,
    PUSH_ONLY
}
