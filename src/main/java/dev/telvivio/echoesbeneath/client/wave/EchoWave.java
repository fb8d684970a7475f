package dev.telvivio.echoesbeneath.client.wave;

import dev.telvivio.echoesbeneath.memory.timeline.SoundWaveStrength;

import net.minecraft.world.phys.Vec3;

/**
 * One concentric shell of sculk brightness - the visual expression of a sound event.
 *
 * <p>A wave is a birth tick and a few numbers from which every renderer derives what it needs. The
 * front grows by 0.3 blocks per tick until it reaches the maximum radius.
 */
public final class EchoWave {
    /** Depth of the shell behind the front, in blocks. */
    private static final float SHELL_THICKNESS = 4.5F;

    /** Cap on the radius of the local reveal around the origin. */
    private static final float LOCAL_REVEAL_RADIUS = 7.5F;

    /** Pulse period of the local proximity field, in ticks. */
    private static final float LOCAL_PULSE_TICKS = 22.0F;

    /**
     * Amplitude of the flicker around 0.78, which gives the 0.56 to 1.0 range used in proximityAt.
     */
    private static final float LOCAL_PULSE_DEPTH = 0.22F;
    private final Vec3 origin;
    private final int startTick;
    private final float maxRadius;
    private final int paletteIndex;

    /**
     * @param origin the emitting position, centre of the wave.
     * @param startTick tick the wave was born on.
     * @param maxRadius where the wave fully fades, from the originating sound.
     * @param paletteIndex colour family index, see {@link EchoWavePalette#paletteFor}.
     */
    public EchoWave(Vec3 origin, int startTick, float maxRadius, int paletteIndex) {
        this.origin = origin;
        this.startTick = startTick;
        this.maxRadius = maxRadius;
        this.paletteIndex = paletteIndex;
    }

    /**
     * Returns the colour family index.
     *
     * @return the palette index.
     */
    public int paletteIndex() {
        return this.paletteIndex;
    }

    /**
     * Returns the centre of the wave.
     *
     * @return the origin position.
     */
    public Vec3 origin() {
        return this.origin;
    }

    /**
     * Returns where the wave fully fades.
     *
     * @return the maximum radius in blocks.
     */
    public float maxRadius() {
        return this.maxRadius;
    }

    /**
     * Returns the wave-front radius at a fractional age.
     *
     * @param age ticks since the wave was born, fractional for render partial ticks.
     * @return the front radius in blocks.
     */
    public float radiusAt(float age) {
        // A negative age is treated as zero. At 0.3 blocks per tick, age 20 gives a 6-block front,
        // and a 26-block wave reaches its edge after about 87 ticks.
        return Math.max(0.0F, age) * SoundWaveStrength.WAVE_SPEED_BLOCKS_PER_TICK;
    }

    /**
     * Returns the fractional age for a render moment.
     *
     * @param tick the current client tick.
     * @param partialTick interpolation between ticks, in [0, 1].
     * @return ticks since birth.
     */
    public float elapsedAt(int tick, float partialTick) {
        // This is negative before startTick. radiusAt clamps that to a zero radius.
        return tick - this.startTick + partialTick;
    }

    /**
     * Returns whether the wave still propagates.
     *
     * <p>Brightness reaches zero when the front reaches its maximum radius, so testing the radius alone
     * is sufficient.
     *
     * @param tick the current client tick.
     * @return true while the wave should be stepped and rendered, false once it may be discarded.
     */
    public boolean isAlive(int tick) {
        // Equality still counts as alive. A 9-block wave survives through age 30 and is dropped
        // from age 31.
        return radiusAt(tick - this.startTick) <= this.maxRadius;
    }

    /**
     * Returns how far behind the front the body extends.
     *
     * @return the shell thickness in blocks.
     */
    public float shellThickness() {
        return SHELL_THICKNESS;
    }

    /**
     * Returns how far around its origin the wave reveals itself.
     *
     * @return the reveal radius in blocks.
     */
    public float localRevealRadius() {
        // A wave smaller than 7.5 blocks reveals no further than its own reach.
        return Math.min(this.maxRadius, LOCAL_REVEAL_RADIUS);
    }

    /**
     * Returns how bright the local field is at a point near the wave's origin.
     *
     * @param distance blocks from the wave's centre.
     * @param age ticks since birth, fractional.
     * @return a non-negative intensity with squared falloff.
     */
    public float proximityAt(double distance, float age) {
        float reveal = Math.min(this.maxRadius, LOCAL_REVEAL_RADIUS);
        // When maxRadius is 0 the reveal is 0, and this returns before the division below.
        if (distance >= reveal) return 0.0F;

        // The value is 1 at the centre and 0 at the reveal edge. With a reveal of 7.5 and distance
        // 3, near is 0.6 and near² is 0.36.
        float near = 1.0F - (float) (distance / reveal);

        // Pulses between 0.56 and 1.0 over LOCAL_PULSE_TICKS.
        float flicker = 0.78F + LOCAL_PULSE_DEPTH * (float) Math.sin((age / LOCAL_PULSE_TICKS) * Math.PI * 2.0D);

        return near * near * flicker;
    }

    /**
     * Returns the wave's overall fade, independent of position.
     *
     * @param age ticks since birth, fractional.
     * @return a value in [0, 1], one at birth and zero at the maximum radius.
     */
    public float fadeAt(float age) {
        float front = radiusAt(age);
        // This also covers maxRadius 0 and keeps the square root below off negative input.
        if (front >= this.maxRadius) return 0.0F;

        // The fade falls slowly at first and then steeply. With the front halfway out it is √0.5 ≈
        // 0.71.
        return (float) Math.sqrt(1.0F - front / this.maxRadius);
    }

    /**
     * Returns where a point sits within the shell behind the front.
     *
     * @param distance blocks from the wave's centre.
     * @param age ticks since birth, fractional.
     * @return depth in [0, 1] from the front (0) to the trailing edge (1), or a negative value if the
     *     wave does not touch this distance at all.
     */
    public float depthOf(double distance, float age) {
        float front = radiusAt(age);
        float behind = (float) (front - distance);

        // -1 marks a distance outside the shell. A point exactly on the front gets depth 0.
        if (behind < 0.0F || behind > SHELL_THICKNESS) return -1.0F;

        // A front at 6 and distance 4 lie 2 blocks behind the front, which gives 2/4.5 ≈ 0.44.
        return behind / SHELL_THICKNESS;
    }
}
