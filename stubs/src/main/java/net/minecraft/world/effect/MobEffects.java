// Stand-in for the game's vanilla status effects (net.minecraft.world.effect.MobEffects): only what the mod calls.
package net.minecraft.world.effect;

import net.minecraft.resources.Identifier;

/**
 * Only nine of the game's effects exist here, kept as plain MobEffect values where the game hands
 * out registry holders.
 */
public final class MobEffects {
    public static final MobEffect SPEED = register("speed", MobEffectCategory.BENEFICIAL, 0x33EBFF);
    public static final MobEffect SLOWNESS = register("slowness", MobEffectCategory.HARMFUL, 0x8BAFE0);
    public static final MobEffect REGENERATION = register("regeneration", MobEffectCategory.BENEFICIAL, 0xCD5CAB);
    public static final MobEffect FIRE_RESISTANCE = register("fire_resistance", MobEffectCategory.BENEFICIAL, 0xFF9900);
    public static final MobEffect INVISIBILITY = register("invisibility", MobEffectCategory.BENEFICIAL, 0xF6F6F6);
    public static final MobEffect POISON = register("poison", MobEffectCategory.HARMFUL, 0x87A363);
    public static final MobEffect WEAKNESS = register("weakness", MobEffectCategory.HARMFUL, 0x484D48);
    public static final MobEffect GLOWING = register("glowing", MobEffectCategory.NEUTRAL, 0x94A061);
    public static final MobEffect DARKNESS = register("darkness", MobEffectCategory.HARMFUL, 0x292721);

    private MobEffects() {
    }

    private static MobEffect register(String name, MobEffectCategory category, int color) {
        return MobEffect.register(Identifier.withDefaultNamespace(name), category, color);
    }

    /** Forces the constants above to be created. */
    static void bootstrap() {
    }
}
