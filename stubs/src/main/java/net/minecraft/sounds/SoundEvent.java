// Stand-in for the game's sound event (net.minecraft.sounds.SoundEvent): only what the mod and the stand-ins call.
package net.minecraft.sounds;

import java.util.Optional;
import net.minecraft.resources.Identifier;

/**
 * A sound by id. A variable-range event is heard as far as its volume carries (16 blocks per unit
 * of volume above 1); a fixed-range one always at its range.
 *
 * @param location the sound's id
 * @param fixedRange the fixed hearing range, if any
 */
public record SoundEvent(Identifier location, Optional<Float> fixedRange) {
    private static final float DEFAULT_RANGE = 16.0F;

    public static SoundEvent createVariableRangeEvent(Identifier location) {
        return new SoundEvent(location, Optional.empty());
    }

    public static SoundEvent createFixedRangeEvent(Identifier location, float range) {
        return new SoundEvent(location, Optional.of(range));
    }

    /** How far the sound is heard when played at {@code volume}. */
    public float getRange(float volume) {
        return this.fixedRange.orElse(volume > 1.0F ? DEFAULT_RANGE * volume : DEFAULT_RANGE);
    }
}
