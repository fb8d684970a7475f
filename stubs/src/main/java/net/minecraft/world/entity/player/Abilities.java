// Stand-in for the game's player abilities (net.minecraft.world.entity.player.Abilities): only what the mod calls.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean invulnerable;
    public boolean flying;
    public boolean mayfly;
    /** Creative mode: free building, no costs. */
    public boolean instabuild;
    public boolean mayBuild = true;
}
