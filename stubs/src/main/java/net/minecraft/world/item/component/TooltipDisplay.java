// Stand-in for the game's tooltip display settings (net.minecraft.world.item.component.TooltipDisplay): only what the mod calls.
package net.minecraft.world.item.component;

/** Whether the tooltip is hidden; the stand-in has no per-component hiding. */
public record TooltipDisplay(boolean hideTooltip) {
    public static final TooltipDisplay DEFAULT = new TooltipDisplay(false);
}
