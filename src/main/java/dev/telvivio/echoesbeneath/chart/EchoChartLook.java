/*
 * Display options for a chart: drifting, a spin speed, motes, runs and a model size. The spin and
 * size values are indexes into three choices each, and the switch methods turn them into rendering
 * numbers. Values are kept in range three ways: CODEC rejects a saved value outside it,
 * STREAM_CODEC clamps what comes off the wire, and the with methods clamp what they are given.
 */
package dev.telvivio.echoesbeneath.chart;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/**
 * How a chart carries itself. None of these change what a chart shows.
 */
public record EchoChartLook(boolean drifts, int spin, boolean motes, boolean runs, int size) {

    public static final int SPIN_STILL = 0;
    public static final int SPIN_SLOW = 1;
    public static final int SPIN_BRISK = 2;
    /**
     * Counts the spin constants above: three values, from 0 to 2.
     */
    public static final int SPIN_CHOICES = 3;

    public static final int SIZE_SMALL = 0;
    public static final int SIZE_MEDIUM = 1;
    public static final int SIZE_LARGE = 2;
    /**
     * Counts the size constants above: three values, from 0 to 2.
     */
    public static final int SIZE_CHOICES = 3;

    /**
     * The block entity uses this when a stack or a save carries no look.
     */
    public static final EchoChartLook DEFAULT =
            new EchoChartLook(true, SPIN_SLOW, true, true, SIZE_MEDIUM);

    /**
     * Unlike the stream codec this rejects rather than clamps, so a saved spin of 5 fails to
     * decode.
     */
    public static final Codec<EchoChartLook> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.BOOL.fieldOf("drifts").forGetter(EchoChartLook::drifts),
            Codec.intRange(SPIN_STILL, SPIN_BRISK).fieldOf("spin").forGetter(EchoChartLook::spin),
            Codec.BOOL.fieldOf("motes").forGetter(EchoChartLook::motes),
            Codec.BOOL.fieldOf("runs").forGetter(EchoChartLook::runs),
            Codec.intRange(SIZE_SMALL, SIZE_LARGE).fieldOf("size").forGetter(EchoChartLook::size))
            .apply(instance, EchoChartLook::new));

    /**
     * Field order must match the reader below.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, EchoChartLook> STREAM_CODEC =
            StreamCodec.of(
                    (buf, look) -> {
                        buf.writeBoolean(look.drifts);
                        buf.writeVarInt(look.spin);
                        buf.writeBoolean(look.motes);
                        buf.writeBoolean(look.runs);
                        buf.writeVarInt(look.size);
                    },
                    buf -> new EchoChartLook(
                            buf.readBoolean(),
                            // Clamped, since these values come off the wire.
                            Math.clamp(buf.readVarInt(), SPIN_STILL, SPIN_BRISK),
                            buf.readBoolean(),
                            buf.readBoolean(),
                            Math.clamp(buf.readVarInt(), SIZE_SMALL, SIZE_LARGE)));

    public EchoChartLook withDrifts(boolean value) {
        return new EchoChartLook(value, spin, motes, runs, size);
    }

    public EchoChartLook withSpin(int value) {
        // Out-of-range input is clamped rather than rejected: withSpin(7) yields SPIN_BRISK.
        return new EchoChartLook(drifts, Math.clamp(value, SPIN_STILL, SPIN_BRISK), motes, runs, size);
    }

    public EchoChartLook withMotes(boolean value) {
        return new EchoChartLook(drifts, spin, value, runs, size);
    }

    public EchoChartLook withRuns(boolean value) {
        return new EchoChartLook(drifts, spin, motes, value, size);
    }

    public EchoChartLook withSize(int value) {
        return new EchoChartLook(drifts, spin, motes, runs, Math.clamp(value, SIZE_SMALL, SIZE_LARGE));
    }

    /** Degrees of yaw per tick; zero holds the chart still. */
    public float spinDegreesPerTick() {
        // At 20 ticks a second, slow turns 4.4 degrees a second, about 82 seconds a revolution,
        // and brisk turns 14 a second, about 26 seconds. Slow is also the fallback for any value
        // not matched.
        return switch (spin) {
            case SPIN_STILL -> 0F;
            case SPIN_BRISK -> 0.7F;
            default -> 0.22F;
        };
    }

    /** Scale applied to the model. */
    public float modelScale() {
        // Medium is the fallback for any value not matched.
        return switch (size) {
            case SIZE_SMALL -> 0.30F;
            case SIZE_LARGE -> 0.80F;
            default -> 0.50F;
        };
    }

    /** Height of the rest point for each size. */
    public float restHeight() {
        return switch (size) {
            case SIZE_SMALL -> 0.3125F;
            case SIZE_LARGE -> 0.5F;
            default -> 0.40625F;
        };
    }

    /** Bottom of the model's box, in block space. */
    public float boxFloor() {
        // Only the small model lifts its box, by a sixteenth of a block.
        return switch (size) {
            case SIZE_SMALL -> 0.0625F;
            default -> 0.0F;
        };
    }

    public float boxCeiling() {
        // With the floors above, the small box is half a block tall, from 0.0625 to 0.5625, and
        // the large one fills the full block height.
        return switch (size) {
            case SIZE_SMALL -> 0.5625F;
            case SIZE_LARGE -> 1.0F;
            default -> 0.8125F;
        };
    }

    /** Sideways reach of the model's box, in block space. */
    public float boxReach() {
        return switch (size) {
            case SIZE_SMALL -> 0.1875F;
            case SIZE_LARGE -> 0.5F;
            default -> 0.3125F;
        };
    }
}
