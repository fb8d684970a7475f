// Stand-in for the game's heightmaps (net.minecraft.world.level.levelgen.Heightmap): only what the mod calls.
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;

import net.minecraft.world.level.block.state.BlockState;

/** Column heights; each type says which blocks count as the top. */
public class Heightmap {
    private Heightmap() {
    }

    public enum Types {
        WORLD_SURFACE(state -> !state.isAir()),
        MOTION_BLOCKING(state -> !state.isAir()),
        /** Leaves do not count, so the top is the ground under trees. */
        MOTION_BLOCKING_NO_LEAVES(state -> !state.isAir() && !state.getBlock().isLeaves()),
        OCEAN_FLOOR(state -> !state.isAir());

        private final Predicate<BlockState> opaque;

        Types(Predicate<BlockState> opaque) {
            this.opaque = opaque;
        }

        /** Whether a block counts as the top for this type. */
        public Predicate<BlockState> isOpaque() {
            return opaque;
        }
    }
}
