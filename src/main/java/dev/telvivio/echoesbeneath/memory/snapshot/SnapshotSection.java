/*
 * Packs one 16x16x16 block of global palette indices into a bit array. compact sorts and
 * deduplicates the indices into a local palette. It then stores each cell's position in that local
 * palette, using just enough bits per cell. globalIndexAt reverses this through cellIndex and the
 * local palette. toNbt and fromNbt save and restore the local palette, the bit width and the raw
 * longs.
 */
package dev.telvivio.echoesbeneath.memory.snapshot;

import java.util.Arrays;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.SimpleBitStorage;

/**
 * Compact storage for one 16^3 section of a BlockSnapshot. The
 * global palette is restricted to the section's distinct entries
 * (sorted) and indices are packed with SimpleBitStorage.
 */
public final class SnapshotSection {
	public static final int SECTION_SIZE = 16;
	public static final int CELLS_PER_SECTION = SECTION_SIZE * SECTION_SIZE * SECTION_SIZE;
	private static final int MINIMUM_BITS = 1;
	private final int[] localPalette;
	private final SimpleBitStorage cells;

	private SnapshotSection(int[] localPalette, SimpleBitStorage cells) {
		this.localPalette = localPalette;
		this.cells = cells;
	}

	/**
	 * Builds a section from 4096 global palette indices, ordered as
	 * given by cellIndex.
	 */
	public static SnapshotSection compact(int[] globalIndices) {
		// The distinct values are sorted so that binarySearch below returns each value's position
		// in the local palette, which is what the cells store. The input must hold at least 4096
		// entries.
		int[] distinct = distinctSorted(globalIndices);
		int bits = Math.max(MINIMUM_BITS, requiredBits(distinct.length));
		SimpleBitStorage storage = new SimpleBitStorage(bits, CELLS_PER_SECTION);
		for (int cell = 0; cell < CELLS_PER_SECTION; cell++) {
			storage.set(cell, Arrays.binarySearch(distinct, globalIndices[cell]));
		}

		return new SnapshotSection(distinct, storage);
	}

	private static int[] distinctSorted(int[] values) {
		int[] copy = values.clone();
		Arrays.sort(copy);
		int unique = 0;
		// Deduplicates the sorted copy in place by keeping each value that differs from the one
		// before it. For example, [3,0,3,7] sorts to [0,3,3,7] and becomes [0,3,7].
		for (int index = 0; index < copy.length; index++) {
			if (index == 0 || copy[index] != copy[index - 1]) {
				copy[unique++] = copy[index];
			}
		}

		return Arrays.copyOf(copy, unique);
	}

	/**
	 * Gives the bits needed for indices 0..paletteSize-1. Five entries need 3 bits (largest index
	 * 4), 16 need 4 and 17 need 5. A single entry still gets 1 bit.
	 */
	private static int requiredBits(int paletteSize) {
		return Math.max(MINIMUM_BITS, 32 - Integer.numberOfLeadingZeros(Math.max(1, paletteSize - 1)));
	}

	/**
	 * The layout is Y-major with 4 bits per axis, so each input must be 0..15. For example, x 1, y
	 * 2, z 3 gives 512 + 48 + 1 = 561.
	 */
	public static int cellIndex(int localX, int localY, int localZ) {
		return localY << 8 | localZ << 4 | localX;
	}

	/** Returns the global palette index of the cell. */
	public int globalIndexAt(int localX, int localY, int localZ) {
		int local = this.cells.get(cellIndex(localX, localY, localZ));
		// A stored value past the end of the local palette reads as air.
		if (local < 0 || local >= this.localPalette.length) {
			return BlockPalette.AIR_INDEX;
		}

		return this.localPalette[local];
	}

	/** True when every cell is AIR. */
	public boolean isUniformAir() {
		// The local palette is deduplicated, so a single entry equal to AIR_INDEX means every cell
		// holds air.
		return this.localPalette.length == 1 && this.localPalette[0] == BlockPalette.AIR_INDEX;
	}

	public CompoundTag toNbt() {
		CompoundTag tag = new CompoundTag();
		tag.putIntArray("palette", this.localPalette);
		tag.putInt("bits", this.cells.getBits());
		tag.putLongArray("cells", this.cells.getRaw());
		return tag;
	}

	public static SnapshotSection fromNbt(CompoundTag tag) {
		// Missing arrays become empty ones. An absent palette or a non-positive bit width is then
		// rejected with IllegalArgumentException, which EchoMemoryStorage.load catches as a
		// RuntimeException.
		int[] palette = tag.getIntArray("palette").orElse(new int[0]);
		int bits = tag.getIntOr("bits", 0);
		long[] raw = tag.getLongArray("cells").orElse(new long[0]);
		if (palette.length == 0 || bits <= 0) {
			throw new IllegalArgumentException("Snapshot section has no palette");
		}

		return new SnapshotSection(
			palette,
			new SimpleBitStorage(bits, CELLS_PER_SECTION, raw)
		);
	}
}
