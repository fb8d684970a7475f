// Stand-in for the game's status effect categories (net.minecraft.world.effect.MobEffectCategory): only what the mod calls.
package net.minecraft.world.effect;

public enum MobEffectCategory {
    BENEFICIAL,
    HARMFUL,
    NEUTRAL
}
