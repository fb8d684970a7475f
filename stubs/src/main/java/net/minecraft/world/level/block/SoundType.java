// Stand-in for the game's block sound sets (net.minecraft.world.level.block.SoundType): only what the mod calls.
package net.minecraft.world.level.block;

import java.util.function.Supplier;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

/**
 * The sounds a block makes. The built-in sets read their SoundEvents lazily, so building blocks
 * never starts the sound registry while Blocks is still initialising.
 */
public class SoundType {
    public static final SoundType STONE = new SoundType(1.0F, 1.0F, () -> SoundEvents.STONE_BREAK,
            () -> SoundEvents.STONE_STEP, () -> SoundEvents.STONE_PLACE, () -> SoundEvents.STONE_HIT,
            () -> SoundEvents.STONE_FALL);
    public static final SoundType GRASS = new SoundType(1.0F, 1.0F, () -> SoundEvents.GRASS_BREAK,
            () -> SoundEvents.GRASS_STEP, () -> SoundEvents.GRASS_PLACE, () -> SoundEvents.GRASS_HIT,
            () -> SoundEvents.GRASS_FALL);
    public static final SoundType GRAVEL = new SoundType(1.0F, 1.0F, () -> SoundEvents.GRAVEL_BREAK,
            () -> SoundEvents.GRAVEL_STEP, () -> SoundEvents.GRAVEL_PLACE, () -> SoundEvents.GRAVEL_HIT,
            () -> SoundEvents.GRAVEL_FALL);
    public static final SoundType WOOD = new SoundType(1.0F, 1.0F, () -> SoundEvents.WOOD_BREAK,
            () -> SoundEvents.WOOD_STEP, () -> SoundEvents.WOOD_PLACE, () -> SoundEvents.WOOD_HIT,
            () -> SoundEvents.WOOD_FALL);
    public static final SoundType DEEPSLATE_TILES = new SoundType(1.0F, 1.0F,
            () -> SoundEvents.DEEPSLATE_TILES_BREAK, () -> SoundEvents.DEEPSLATE_TILES_STEP,
            () -> SoundEvents.DEEPSLATE_TILES_PLACE, () -> SoundEvents.DEEPSLATE_TILES_HIT,
            () -> SoundEvents.DEEPSLATE_TILES_FALL);
    public static final SoundType AMETHYST = new SoundType(1.0F, 1.0F,
            () -> SoundEvents.AMETHYST_BLOCK_BREAK, () -> SoundEvents.AMETHYST_BLOCK_STEP,
            () -> SoundEvents.AMETHYST_BLOCK_PLACE, () -> SoundEvents.AMETHYST_BLOCK_HIT,
            () -> SoundEvents.AMETHYST_BLOCK_FALL);

    private final float volume;
    private final float pitch;
    private final Supplier<SoundEvent> breakSound;
    private final Supplier<SoundEvent> stepSound;
    private final Supplier<SoundEvent> placeSound;
    private final Supplier<SoundEvent> hitSound;
    private final Supplier<SoundEvent> fallSound;

    public SoundType(float volume, float pitch, SoundEvent breakSound, SoundEvent stepSound,
            SoundEvent placeSound, SoundEvent hitSound, SoundEvent fallSound) {
        this(volume, pitch, () -> breakSound, () -> stepSound, () -> placeSound, () -> hitSound, () -> fallSound);
    }

    /**
     * The getters below call these suppliers on every read, so SoundEvents is first touched when a
     * sound is asked for; the game's SoundType holds the events themselves from construction on.
     */
    private SoundType(float volume, float pitch, Supplier<SoundEvent> breakSound, Supplier<SoundEvent> stepSound,
            Supplier<SoundEvent> placeSound, Supplier<SoundEvent> hitSound, Supplier<SoundEvent> fallSound) {
        this.volume = volume;
        this.pitch = pitch;
        this.breakSound = breakSound;
        this.stepSound = stepSound;
        this.placeSound = placeSound;
        this.hitSound = hitSound;
        this.fallSound = fallSound;
    }

    public float getVolume() {
        return volume;
    }

    public float getPitch() {
        return pitch;
    }

    public SoundEvent getBreakSound() {
        return breakSound.get();
    }

    public SoundEvent getStepSound() {
        return stepSound.get();
    }

    public SoundEvent getPlaceSound() {
        return placeSound.get();
    }

    public SoundEvent getHitSound() {
        return hitSound.get();
    }

    public SoundEvent getFallSound() {
        return fallSound.get();
    }
}
