/*
 * Records particle spawns into a capped flat int list, with its own palette of particle type
 * identifiers. record quantizes the position, interns the type, drops an exact repeat of the
 * previous event, clamps the count and stores spreads as rounded thousandths. The getters undo
 * those scalings, and typeAt maps an unknown index to a fallback identifier. toNbt writes the
 * palette and the events together. fromNbt parses the palette and hands off to fromParts, which
 * checks the stride.
 */
package dev.telvivio.echoesbeneath.memory.timeline;

import dev.telvivio.echoesbeneath.memory.EchoCoordinates;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntList;
import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;

/**
 * Particle spawns, flat-packed: nine ints per event
 * {@code [tick, qX, qY, qZ, typeIndex, count, spreadX, spreadY, spreadZ]} where positions are
 * relative and quantized through {@link EchoCoordinates}, {@code typeIndex} addresses this
 * timeline's particle palette and the spreads are stored in thousandths.
 */
public final class ParticleTimeline {
    /** Ints per particle event. */
    public static final int STRIDE = 9;

    private static final int OFFSET_TICK = 0;
    private static final int OFFSET_X = 1;
    private static final int OFFSET_Y = 2;
    private static final int OFFSET_Z = 3;
    private static final int OFFSET_TYPE = 4;
    private static final int OFFSET_COUNT = 5;
    private static final int OFFSET_SPREAD_X = 6;
    private static final int OFFSET_SPREAD_Y = 7;
    private static final int OFFSET_SPREAD_Z = 8;

    /**
     * Spreads are stored as thousandths. Example: 0.25 stores 250 and reads back as 0.25, while
     * 0.0004 rounds to 0 and is lost.
     */
    private static final float MILLI = 1000f;
    /**
     * Counts are clamped on record: 0 stores 1, and 200 stores 64.
     */
    private static final int MAX_COUNT_PER_EVENT = 64;
    private static final int NBT_STRING_TYPE = 8;

    private final List<Identifier> typePalette;
    private final Object2IntMap<Identifier> typeIndices;
    private final IntList data;
    private final int maxEvents;

    public ParticleTimeline(int maxEvents) {
        this.typePalette = new ArrayList<>();
        this.typeIndices = new Object2IntOpenHashMap<>();
        // Palette indices are 0 or more, so -1 marks an identifier not yet interned.
        this.typeIndices.defaultReturnValue(-1);
        this.data = new IntArrayList();
        this.maxEvents = maxEvents;
    }

    private ParticleTimeline(List<Identifier> typePalette, IntList data, int maxEvents) {
        this.typePalette = typePalette;
        this.typeIndices = new Object2IntOpenHashMap<>();
        this.typeIndices.defaultReturnValue(-1);
        for (int index = 0; index < typePalette.size(); index++) {
            this.typeIndices.put(typePalette.get(index), index);
        }
        this.data = data;
        this.maxEvents = maxEvents;
    }

    /**
     * Records one particle spawn; returns {@code false} once the event cap is reached. A spawn
     * identical in tick, position and type to the last event is dropped.
     */
    public boolean record(int tick, double relativeX, double relativeY, double relativeZ,
            Identifier typeId, int count, double spreadX, double spreadY, double spreadZ) {
        // The cap is checked before the duplicate test, so at the cap even a repeat returns false.
        if (size() >= maxEvents) {
            return false;
        }
        int quantizedX = EchoCoordinates.quantizePosition(relativeX);
        int quantizedY = EchoCoordinates.quantizePosition(relativeY);
        int quantizedZ = EchoCoordinates.quantizePosition(relativeZ);
        // The type must be interned before the duplicate test, because the comparison uses palette
        // indices.
        int typeIndex = internType(typeId);
        // A dropped repeat still returns true, so callers see it as recorded. Only the previous
        // event is compared, and count and spread are ignored. A second burst at the same tick,
        // position and type with count 10 after count 3 is discarded.
        if (duplicatesLastEvent(tick, quantizedX, quantizedY, quantizedZ, typeIndex)) {
            return true;
        }
        this.data.add(tick);
        this.data.add(quantizedX);
        this.data.add(quantizedY);
        this.data.add(quantizedZ);
        this.data.add(typeIndex);
        this.data.add(Math.clamp(count, 1, MAX_COUNT_PER_EVENT));
        // spreadX is narrowed to float before scaling, so the float form of Math.round is used and
        // very large spreads saturate at the int limits.
        this.data.add(Math.round((float) spreadX * MILLI));
        this.data.add(Math.round((float) spreadY * MILLI));
        this.data.add(Math.round((float) spreadZ * MILLI));
        return true;
    }

    private boolean duplicatesLastEvent(int tick, int x, int y, int z, int typeIndex) {
        int count = size();
        if (count == 0) {
            return false;
        }
        int last = count - 1;
        // The comparison uses quantized coordinates, so two positions that fall in the same
        // quantization step count as equal.
        return tickAt(last) == tick
                && this.data.getInt(last * STRIDE + OFFSET_X) == x
                && this.data.getInt(last * STRIDE + OFFSET_Y) == y
                && this.data.getInt(last * STRIDE + OFFSET_Z) == z
                && this.data.getInt(last * STRIDE + OFFSET_TYPE) == typeIndex;
    }

    private int internType(Identifier typeId) {
        int existing = this.typeIndices.getInt(typeId);
        if (existing >= 0) {
            return existing;
        }
        int index = this.typePalette.size();
        this.typePalette.add(typeId);
        this.typeIndices.put(typeId, index);
        return index;
    }

    public int size() {
        return this.data.size() / STRIDE;
    }

    public int tickAt(int index) {
        return this.data.getInt(index * STRIDE + OFFSET_TICK);
    }

    public double relativeXAt(int index) {
        return EchoCoordinates.dequantizePosition(this.data.getInt(index * STRIDE + OFFSET_X));
    }

    public double relativeYAt(int index) {
        return EchoCoordinates.dequantizePosition(this.data.getInt(index * STRIDE + OFFSET_Y));
    }

    public double relativeZAt(int index) {
        return EchoCoordinates.dequantizePosition(this.data.getInt(index * STRIDE + OFFSET_Z));
    }

    public Identifier typeAt(int index) {
        int typeIndex = this.data.getInt(index * STRIDE + OFFSET_TYPE);
        if (typeIndex >= 0 && typeIndex < this.typePalette.size()) {
            return this.typePalette.get(typeIndex);
        }
        // An out-of-range index returns the first palette entry, or the "intentionally_empty"
        // identifier when the palette is empty.
        return this.typePalette.isEmpty()
                ? Identifier.withDefaultNamespace("intentionally_empty")
                : this.typePalette.getFirst();
    }

    public int countAt(int index) {
        return this.data.getInt(index * STRIDE + OFFSET_COUNT);
    }

    public double spreadXAt(int index) {
        // The int is divided by a float constant, so the result is computed in float precision and
        // then widened to double.
        return this.data.getInt(index * STRIDE + OFFSET_SPREAD_X) / MILLI;
    }

    public double spreadYAt(int index) {
        return this.data.getInt(index * STRIDE + OFFSET_SPREAD_Y) / MILLI;
    }

    public double spreadZAt(int index) {
        return this.data.getInt(index * STRIDE + OFFSET_SPREAD_Z) / MILLI;
    }

    /** Identifiers referenced by {@link #typeAt} indices. */
    public List<Identifier> typePalette() {
        return List.copyOf(this.typePalette);
    }

    public int[] rawData() {
        return this.data.toIntArray();
    }

    public CompoundTag toNbt() {
        CompoundTag tag = new CompoundTag();
        ListTag palette = new ListTag();
        for (Identifier typeId : this.typePalette) {
            palette.add(StringTag.valueOf(typeId.toString()));
        }
        tag.put("palette", palette);
        tag.putIntArray("events", this.data.toIntArray());
        return tag;
    }

    public static ParticleTimeline fromNbt(CompoundTag tag, int maxEvents) {
        List<Identifier> palette = new ArrayList<>();
        for (Tag element : tag.getListOrEmpty("palette")) {
            Identifier parsed = Identifier.tryParse(element.asString().orElse(""));
            if (parsed == null) {
                throw new IllegalArgumentException("Particle palette holds an unreadable identifier");
            }
            palette.add(parsed);
        }
        // A missing "events" array gives an empty timeline, and the loaded palette is still kept.
        return fromParts(palette, tag.getIntArray("events").orElse(new int[0]), maxEvents);
    }

    public static ParticleTimeline fromParts(List<Identifier> palette, int[] raw, int maxEvents) {
        if (raw.length % STRIDE != 0) {
            throw new IllegalArgumentException("Particle timeline length " + raw.length + " is not a multiple of " + STRIDE);
        }
        // Copies the palette into a mutable list so interning after a load can append. maxEvents
        // is not compared with the loaded event count.
        return new ParticleTimeline(new ArrayList<>(palette), new IntArrayList(raw), maxEvents);
    }
}
