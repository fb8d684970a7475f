// Stand-in for the game's active status effect (net.minecraft.world.effect.MobEffectInstance): only what the mod calls.
package net.minecraft.world.effect;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.Identifier;

/** An effect with a remaining duration in ticks (-1 = infinite) and an amplifier. */
public class MobEffectInstance {
    public static final int INFINITE_DURATION = -1;

    /**
     * Unlike the game's codec, which reads the effect as a registry holder and also keeps
     * show_icon and a nested hidden effect, this one stores only the five fields listed below.
     */
    private static final Codec<MobEffect> EFFECT_CODEC = Identifier.CODEC.xmap(MobEffectInstance::effectOrThrow, MobEffect::id);

    /** Saved as {id, duration, amplifier, ambient, show_particles}. */
    public static final Codec<MobEffectInstance> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            EFFECT_CODEC.fieldOf("id").forGetter(MobEffectInstance::getEffect),
            Codec.INT.optionalFieldOf("duration", 0).forGetter(MobEffectInstance::getDuration),
            Codec.INT.optionalFieldOf("amplifier", 0).forGetter(MobEffectInstance::getAmplifier),
            Codec.BOOL.optionalFieldOf("ambient", false).forGetter(MobEffectInstance::isAmbient),
            Codec.BOOL.optionalFieldOf("show_particles", true).forGetter(MobEffectInstance::isVisible)
    ).apply(instance, MobEffectInstance::new));

    private final MobEffect effect;
    private int duration;
    private final int amplifier;
    private final boolean ambient;
    private final boolean visible;

    public MobEffectInstance(MobEffect effect) {
        this(effect, 0, 0);
    }

    public MobEffectInstance(MobEffect effect, int duration) {
        this(effect, duration, 0);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
    }

    private static MobEffect effectOrThrow(Identifier id) {
        MobEffect effect = MobEffect.byId(id);
        if (effect == null) {
            throw new IllegalArgumentException("Unknown effect " + id);
        }
        return effect;
    }

    public MobEffect getEffect() {
        return this.effect;
    }

    public int getDuration() {
        return this.duration;
    }

    public int getAmplifier() {
        return this.amplifier;
    }

    public boolean isAmbient() {
        return this.ambient;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public boolean isInfiniteDuration() {
        return this.duration == INFINITE_DURATION;
    }

    /** Counts down one tick; false once the effect has run out. */
    public boolean tick() {
        // The game's tick also applies the effect to its entity; this one only counts the duration
        // down.
        if (this.isInfiniteDuration()) {
            return true;
        }
        if (this.duration > 0) {
            this.duration--;
        }
        return this.duration > 0;
    }

    /** Whether the other instance should replace this one: higher amplifier, or same and longer. */
    public boolean isWeakerThan(MobEffectInstance other) {
        if (other.amplifier != this.amplifier) {
            return other.amplifier > this.amplifier;
        }
        if (this.isInfiniteDuration()) {
            return false;
        }
        return other.isInfiniteDuration() || other.duration > this.duration;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof MobEffectInstance that && this.effect == that.effect && this.duration == that.duration
                && this.amplifier == that.amplifier && this.ambient == that.ambient && this.visible == that.visible;
    }

    @Override
    public int hashCode() {
        return ((this.effect.hashCode() * 31 + this.duration) * 31 + this.amplifier) * 31 + (this.ambient ? 1 : 0);
    }

    @Override
    public String toString() {
        return this.effect + " x " + (this.amplifier + 1) + ", Duration: " + this.duration;
    }
}
