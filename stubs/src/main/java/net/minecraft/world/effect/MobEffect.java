// Stand-in for the game's status effect type (net.minecraft.world.effect.MobEffect): only what the mod calls.
package net.minecraft.world.effect;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

/** A kind of status effect, known by its id; {@link MobEffects} registers the vanilla ones. */
public class MobEffect {
    private static final Map<Identifier, MobEffect> BY_ID = new LinkedHashMap<>();

    private final Identifier id;
    private final MobEffectCategory category;
    private final int color;

    protected MobEffect(Identifier id, MobEffectCategory category, int color) {
        this.id = id;
        this.category = category;
        this.color = color;
    }

    /** Creates and remembers an effect under its id. */
    public static MobEffect register(Identifier id, MobEffectCategory category, int color) {
        MobEffect effect = new MobEffect(id, category, color);
        BY_ID.put(id, effect);
        return effect;
    }

    /** The effect with this id, or null. */
    public static MobEffect byId(Identifier id) {
        MobEffects.bootstrap();
        return BY_ID.get(id);
    }

    public static Map<Identifier, MobEffect> all() {
        MobEffects.bootstrap();
        return Collections.unmodifiableMap(BY_ID);
    }

    public Identifier id() {
        return this.id;
    }

    public MobEffectCategory getCategory() {
        return this.category;
    }

    public int getColor() {
        return this.color;
    }

    public String getDescriptionId() {
        return "effect." + this.id.getNamespace() + "." + this.id.getPath();
    }

    @Override
    public String toString() {
        return this.id.toString();
    }
}
