// Stand-in for the game's liquid block (net.minecraft.world.level.block.LiquidBlock): what the stand-in's water needs.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

/** A block that is a fluid: it holds its fluid and has no block model (the fluid is drawn instead). */
public class LiquidBlock extends Block {
    private final Fluid fluid;

    public LiquidBlock(Fluid fluid, BlockBehaviour.Properties properties) {
        super(properties);
        this.fluid = fluid;
    }

    @Override
    protected FluidState getFluidState(BlockState state) {
        return fluid.defaultFluidState();
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.INVISIBLE;
    }
}
