// Stand-in for the game's tooltip detail flag (net.minecraft.world.item.TooltipFlag): only what the mod calls.
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag NORMAL = () -> false;
    TooltipFlag ADVANCED = () -> true;

    boolean isAdvanced();
}
