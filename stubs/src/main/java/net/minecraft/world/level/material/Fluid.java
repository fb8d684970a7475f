// Stand-in for the game's fluid kind (net.minecraft.world.level.material.Fluid): only what the mod calls.
package net.minecraft.world.level.material;

/** A kind of fluid, with one shared source state. */
public class Fluid {
    private final FluidState defaultState = new FluidState(this);

    public final FluidState defaultFluidState() {
        return defaultState;
    }
}
