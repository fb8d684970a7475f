/*
 * Holds the lens's four tuning values as an immutable record, with bounds, one codec for saving
 * and one for the network, and step methods that return a new record. Each can- method tests one
 * value against its maximum. Each with- method raises one value by a single step, and only the
 * radius step clamps itself to its maximum. Both codecs use the same ranges: slots from one to the
 * format's maximum, radius from 16 to 64, and sensitivity and vision from zero to four.
 */
package dev.telvivio.echoesbeneath.item;

import dev.telvivio.echoesbeneath.memory.EchoFormat;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/**
 * The lens' four upgradable faculties: memory slots, radius, sensitivity and
 * vision.
 */
public record EchoLensUpgrades(int memorySlots, int radius, int sensitivity, int vision) {

    public static final int MIN_RADIUS = 16;
    public static final int MAX_RADIUS = 64;
    public static final int RADIUS_STEP = 8;

    public static final int MAX_SENSITIVITY = 4;

    public static final int MAX_VISION = 4;

    public static final EchoLensUpgrades DEFAULT = new EchoLensUpgrades(EchoFormat.DEFAULT_MEMORY_SLOTS, MIN_RADIUS, 0, 0);

    /**
     * Vision is saved under the key clarity, so changing either the key or the field mapping
     * changes how existing saved stacks are read.
     */
    public static final Codec<EchoLensUpgrades> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.intRange(1, EchoFormat.MAX_MEMORY_SLOTS).fieldOf("memory_slots").forGetter(EchoLensUpgrades::memorySlots),
            Codec.intRange(MIN_RADIUS, MAX_RADIUS).fieldOf("radius").forGetter(EchoLensUpgrades::radius),
            Codec.intRange(0, MAX_SENSITIVITY).fieldOf("sensitivity").forGetter(EchoLensUpgrades::sensitivity),
            Codec.intRange(0, MAX_VISION).fieldOf("clarity").forGetter(EchoLensUpgrades::vision)
    ).apply(instance, EchoLensUpgrades::new));

    /**
     * Decoding clamps each value into its range instead of failing, so an out-of-range number from
     * the network becomes the nearest bound. The fields are written and read in the same order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, EchoLensUpgrades> STREAM_CODEC = StreamCodec.of(
            (buffer, value) -> {
                buffer.writeVarInt(value.memorySlots);
                buffer.writeVarInt(value.radius);
                buffer.writeVarInt(value.sensitivity);
                buffer.writeVarInt(value.vision);
            },
            buffer -> new EchoLensUpgrades(
                    Math.clamp(buffer.readVarInt(), 1, EchoFormat.MAX_MEMORY_SLOTS),
                    Math.clamp(buffer.readVarInt(), MIN_RADIUS, MAX_RADIUS),
                    Math.clamp(buffer.readVarInt(), 0, MAX_SENSITIVITY),
                    Math.clamp(buffer.readVarInt(), 0, MAX_VISION)
            )
    );

    /**
     * The component-wise maximum; {@code setUpgrades} uses it to fold the
     * current tuning into the recorded peak, so the peak never goes down.
     */
    public static EchoLensUpgrades highestOf(EchoLensUpgrades first, EchoLensUpgrades second) {
        return new EchoLensUpgrades(
                Math.max(first.memorySlots, second.memorySlots),
                Math.max(first.radius, second.radius),
                Math.max(first.sensitivity, second.sensitivity),
                Math.max(first.vision, second.vision)
        );
    }

    public boolean canAddMemorySlot() {
        return memorySlots < EchoFormat.MAX_MEMORY_SLOTS;
    }

    public boolean canWidenRadius() {
        return radius < MAX_RADIUS;
    }

    public boolean canSharpenSensitivity() {
        return sensitivity < MAX_SENSITIVITY;
    }

    public boolean canClearFurther() {
        return vision < MAX_VISION;
    }

    public EchoLensUpgrades withMemorySlot() {
        return new EchoLensUpgrades(memorySlots + 1, radius, sensitivity, vision);
    }

    public EchoLensUpgrades withRadius() {
        // Radius grows by 8 and stops at 64, so from the minimum it takes six steps: 16, 24, 32,
        // 40, 48, 56 and 64.
        return new EchoLensUpgrades(memorySlots, Math.min(MAX_RADIUS, radius + RADIUS_STEP), sensitivity, vision);
    }

    public EchoLensUpgrades withSensitivity() {
        return new EchoLensUpgrades(memorySlots, radius, sensitivity + 1, vision);
    }

    public EchoLensUpgrades withVision() {
        return new EchoLensUpgrades(memorySlots, radius, sensitivity, vision + 1);
    }

    /** Vision as a fraction of its maximum, 0..1. */
    public float visionFraction() {
        return (float) vision / MAX_VISION;
    }

    /**
     * A multiplier that drops by 0.18 for each sensitivity step, from 1.0 at
     * no sensitivity.
     */
    public float sensitivityFactor() {
        // Each step removes 0.18, so the factor runs 1.0, 0.82, 0.64 and 0.46, reaching 0.28 at
        // the maximum of four.
        return 1.0F - 0.18F * sensitivity;
    }
}
