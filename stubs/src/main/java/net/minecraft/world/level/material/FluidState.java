// Stand-in for the game's fluid state (net.minecraft.world.level.material.FluidState): only what the mod calls.
package net.minecraft.world.level.material;

/** The fluid held by a block state; source states only, so one state per fluid. */
public final class FluidState {
    private final Fluid type;

    FluidState(Fluid type) {
        this.type = type;
    }

    public Fluid getType() {
        return type;
    }

    public boolean is(Fluid fluid) {
        return type == fluid;
    }

    /** True for the empty fluid, held by every block that is not a liquid. */
    public boolean isEmpty() {
        return type == Fluids.EMPTY;
    }
}
