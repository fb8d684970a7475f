// Stand-in for the game's vanilla fluid list (net.minecraft.world.level.material.Fluids): only what the mod calls.
package net.minecraft.world.level.material;

/** The vanilla fluids; EMPTY is "no fluid". */
public final class Fluids {
    public static final Fluid EMPTY = new Fluid();
    public static final Fluid WATER = new Fluid();
    public static final Fluid LAVA = new Fluid();

    private Fluids() {
    }
}
