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
import net.minecraft.sounds.SoundSource;

/**
 * A packed, ordered ledger of sounds heard during a memory.
 *
 * <p>Events are packed into a single {@link IntArrayList} of {@link #STRIDE} ints per event, and sound ids
 * collapse to indices into a small {@link #soundPalette() palette} that appears once per recording.
 *
 * <p>Positions are relative coordinates, quantized with {@link EchoCoordinates#quantizePosition} before they
 * are stored.
 *
 * <p>Not thread-safe. Recording stops once the timeline holds {@code maxEvents} events.
 */
public final class SoundTimeline {
	/** Ints per event: tick, x, y, z, sound, volume, pitch, category. */
	public static final int STRIDE = 8;

	/**
	 * These offsets must follow the order in which record appends the eight ints, and the highest
	 * offset must stay below STRIDE.
	 */
	private static final int OFFSET_TICK = 0;
	private static final int OFFSET_X = 1;
	private static final int OFFSET_Y = 2;
	private static final int OFFSET_Z = 3;
	private static final int OFFSET_SOUND = 4;
	private static final int OFFSET_VOLUME = 5;
	private static final int OFFSET_PITCH = 6;
	private static final int OFFSET_CATEGORY = 7;

	/** Volume and pitch are stored in thousandths. */
	private static final float MILLI = 1_000;

	/** The NBT type id of string tags. */
	private static final int NBT_STRING_TYPE = 8;

	private final List<Identifier> soundPalette;
	private final Object2IntMap<Identifier> soundIndices;
	private final IntList data;
	private final int maxEvents;

	public SoundTimeline(final int maxEvents) {
		this.soundPalette = new ArrayList<>();
		this.soundIndices = new Object2IntOpenHashMap<>();
		// With -1 as the miss value, internSound can tell a new sound by a negative result,
		// because real palette indices start at 0.
		this.soundIndices.defaultReturnValue(-1);
		this.data = new IntArrayList();
		this.maxEvents = maxEvents;
	}

	/**
	 * The given lists are used as they are, not copied. The index map is rebuilt from the palette,
	 * so if an identifier appears twice it maps to its later index.
	 */
	private SoundTimeline(final List<Identifier> soundPalette, final IntList data, final int maxEvents) {
		this.soundPalette = soundPalette;
		this.soundIndices = new Object2IntOpenHashMap<>();
		this.soundIndices.defaultReturnValue(-1);

		for (int i = 0; i < soundPalette.size(); i++) {
			this.soundIndices.put(soundPalette.get(i), i);
		}

		this.data = data;
		this.maxEvents = maxEvents;
	}

	/**
	 * Appends one event. Returns false once the timeline is full; an exact repeat of the last event is not
	 * stored again but still counts as recorded.
	 */
	public boolean record(
		final int tick,
		final double relativeX,
		final double relativeY,
		final double relativeZ,
		final Identifier soundId,
		final SoundSource source,
		final float volume,
		final float pitch
	) {
		// The full check runs before interning, so a refused event leaves the palette unchanged.
		if (size() >= this.maxEvents) {
			return false;
		}

		final int quantizedX = EchoCoordinates.quantizePosition(relativeX);
		final int quantizedY = EchoCoordinates.quantizePosition(relativeY);
		final int quantizedZ = EchoCoordinates.quantizePosition(relativeZ);
		final int soundIndex = this.internSound(soundId);
		// Rounding to thousandths turns a volume of 0.8 into 800. Two volumes closer than half a
		// thousandth store the same int and can match as a repeat.
		final int volumeMilli = Math.round(volume * MILLI);
		final int pitchMilli = Math.round(pitch * MILLI);
		final int categoryIndex = EchoSoundCategory.indexOf(source);

		// Category is not part of the repeat test. An event that differs from the last one only in
		// category is dropped and still reports true.
		if (this.duplicatesLastEvent(tick, quantizedX, quantizedY, quantizedZ, soundIndex, volumeMilli, pitchMilli)) {
			return true;
		}

		this.data.add(tick);
		this.data.add(quantizedX);
		this.data.add(quantizedY);
		this.data.add(quantizedZ);
		this.data.add(soundIndex);
		this.data.add(volumeMilli);
		this.data.add(pitchMilli);
		this.data.add(categoryIndex);

		return true;
	}

	/**
	 * Whether the last recorded event matches the incoming one in tick, position, sound, volume and pitch.
	 * Volume and pitch are exact matches.
	 */
	private boolean duplicatesLastEvent(
		final int tick,
		final int x,
		final int y,
		final int z,
		final int soundIndex,
		final int volumeMilli,
		final int pitchMilli
	) {
		final int count = this.size();

		if (count == 0) {
			return false;
		}

		final int last = count - 1;

		return this.tickAt(last) == tick
			&& this.data.getInt(last * STRIDE + OFFSET_X) == x
			&& this.data.getInt(last * STRIDE + OFFSET_Y) == y
			&& this.data.getInt(last * STRIDE + OFFSET_Z) == z
			&& this.data.getInt(last * STRIDE + OFFSET_SOUND) == soundIndex
			&& this.data.getInt(last * STRIDE + OFFSET_VOLUME) == volumeMilli
			&& this.data.getInt(last * STRIDE + OFFSET_PITCH) == pitchMilli;
	}

	/**
	 * New sounds are appended in first-heard order, so palette indices stay dense from 0 to size
	 * minus 1.
	 */
	private int internSound(final Identifier soundId) {
		final int existing = this.soundIndices.getInt(soundId);

		if (existing >= 0) {
			return existing;
		}

		final int index = this.soundPalette.size();

		this.soundPalette.add(soundId);
		this.soundIndices.put(soundId, index);

		return index;
	}

	/**
	 * This is integer division. The loaders reject any array that is not a whole number of
	 * strides, so no partial event is counted.
	 */
	public int size() {
		return this.data.size() / STRIDE;
	}

	public int tickAt(final int eventIndex) {
		return this.data.getInt(eventIndex * STRIDE + OFFSET_TICK);
	}

	/** The recorded relative offset, in blocks. */
	public double relativeXAt(final int eventIndex) {
		return EchoCoordinates.dequantizePosition(this.data.getInt(eventIndex * STRIDE + OFFSET_X));
	}

	public double relativeYAt(final int eventIndex) {
		return EchoCoordinates.dequantizePosition(this.data.getInt(eventIndex * STRIDE + OFFSET_Y));
	}

	public double relativeZAt(final int eventIndex) {
		return EchoCoordinates.dequantizePosition(this.data.getInt(eventIndex * STRIDE + OFFSET_Z));
	}

	public Identifier soundAt(final int eventIndex) {
		final int soundIndex = this.data.getInt(eventIndex * STRIDE + OFFSET_SOUND);

		// A stored index that is outside the palette falls back to the first palette entry. With
		// an empty palette it falls back to a fixed default-namespace id.
		if (soundIndex >= 0 && soundIndex < this.soundPalette.size()) {
			return this.soundPalette.get(soundIndex);
		}

		return this.soundPalette.isEmpty()
			? Identifier.withDefaultNamespace("intentionally_empty")
			: this.soundPalette.getFirst();
	}

	public float volumeAt(final int eventIndex) {
		// For example, 800 reads back as 0.8F.
		return this.data.getInt(eventIndex * STRIDE + OFFSET_VOLUME) / MILLI;
	}

	public float pitchAt(final int eventIndex) {
		return this.data.getInt(eventIndex * STRIDE + OFFSET_PITCH) / MILLI;
	}

	public SoundSource categoryAt(final int eventIndex) {
		return EchoSoundCategory.fromIndex(this.data.getInt(eventIndex * STRIDE + OFFSET_CATEGORY));
	}

	/** Wave radius for one event -- {@link SoundWaveStrength#radiusFor}. */
	public float waveRadiusAt(final int eventIndex) {
		return SoundWaveStrength.radiusFor(this.categoryAt(eventIndex), this.volumeAt(eventIndex));
	}

	/** An immutable copy of the palette. */
	public List<Identifier> soundPalette() {
		// The copy keeps callers from reordering the palette, which the stored sound indices point
		// into.
		return List.copyOf(this.soundPalette);
	}

	/** The packed ints -- a copy, not the live backing array. */
	public int[] rawData() {
		return this.data.toIntArray();
	}

	/**
	 * Writes this timeline as a tag: the palette as strings and the events as one packed int array.
	 */
	public CompoundTag toNbt() {
		final CompoundTag tag = new CompoundTag();
		final ListTag palette = new ListTag();

		// Entries are written in index order. That order is what lets the stored sound indices
		// resolve after loading.
		for (final Identifier soundId : this.soundPalette) {
			palette.add(StringTag.valueOf(soundId.toString()));
		}

		tag.put("palette", palette);
		tag.putIntArray("events", this.data.toIntArray());

		return tag;
	}

	/**
	 * Reads a timeline back. An events array that is not a whole number of strides, or a palette entry that
	 * does not parse as an identifier, is rejected.
	 */
	public static SoundTimeline fromNbt(final CompoundTag tag, final int maxEvents) {
		final List<Identifier> palette = new ArrayList<>();

		for (final Tag element : tag.getListOrEmpty("palette")) {
			// A non-string element reads as the empty string.
			final Identifier parsed = Identifier.tryParse(element.asString().orElse(""));

			if (parsed == null) {
				throw new IllegalArgumentException("Sound palette holds an unreadable identifier");
			}

			palette.add(parsed);
		}

		// A missing events array loads as an empty timeline.
		final int[] raw = tag.getIntArray("events").orElse(new int[0]);

		// A trailing partial event would shift every per-event offset read, so it is rejected
		// here.
		if (raw.length % STRIDE != 0) {
			throw new IllegalArgumentException(
				"Sound timeline length " + raw.length + " is not a multiple of " + STRIDE
			);
		}

		// A loaded timeline may already hold maxEvents or more. If so, every later record call
		// returns false.
		return new SoundTimeline(palette, new IntArrayList(raw), maxEvents);
	}

	/**
	 * Builds a timeline from already-decoded parts, copying so the result does not share the caller's data.
	 */
	public static SoundTimeline fromParts(final List<Identifier> palette, final int[] raw, final int maxEvents) {
		if (raw.length % STRIDE != 0) {
			throw new IllegalArgumentException(
				"Sound timeline length " + raw.length + " is not a multiple of " + STRIDE
			);
		}

		// Both parts are copied, so later changes to the caller's list or array do not reach this
		// timeline.
		return new SoundTimeline(new ArrayList<>(palette), new IntArrayList(raw), maxEvents);
	}
}
