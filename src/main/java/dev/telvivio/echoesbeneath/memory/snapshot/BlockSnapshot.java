/*
 * Holds a captured block region as one shared BlockPalette plus a map of 16x16x16 SnapshotSection
 * objects, together with the radius and relative Y bounds it was captured with. Sections are keyed
 * by their packed section coordinates. Reading a block splits the relative coordinate into a
 * section key and a position inside that section. The section returns a palette index, and the
 * palette turns it into a state. Sections absent from the map read as air. toNbt writes the
 * bounds, the palette and each section with its key, and fromNbt reads them back in the same
 * shape.
 */
package dev.telvivio.echoesbeneath.memory.snapshot;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import net.minecraft.core.HolderGetter;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Captured block field: a global palette plus compact per-section
 * storage. Coordinates are relative.
 */
public final class BlockSnapshot {
	/**
	 * Each section coordinate gets 8 bits of the key, biased by 128 so that -128..127 maps to
	 * 0..255. The three fields fill the low 24 bits.
	 */
	private static final int SECTION_KEY_BITS = 8;
	private static final int SECTION_KEY_MASK = (1 << SECTION_KEY_BITS) - 1;
	private static final int SECTION_KEY_BIAS = 1 << (SECTION_KEY_BITS - 1);
	private static final int NBT_COMPOUND_TYPE = 10;
	private final BlockPalette palette;
	private final Int2ObjectMap<SnapshotSection> sections;
	private final int radius;
	private final int minRelativeY;
	private final int maxRelativeY;

	public BlockSnapshot(
		BlockPalette palette,
		Int2ObjectMap<SnapshotSection> sections,
		int radius,
		int minRelativeY,
		int maxRelativeY
	) {
		this.palette = palette;
		this.sections = sections;
		this.radius = radius;
		this.minRelativeY = minRelativeY;
		this.maxRelativeY = maxRelativeY;
	}

	/** Packs section coordinates (each in -128..127) into a map key. */
	public static int sectionKey(int sectionX, int sectionY, int sectionZ) {
		// Example: (-1, 0, 2) gives 127 | 128<<8 | 130<<16 = 8552575, and sectionKeyX turns 127
		// back into -1. Values outside -128..127 wrap modulo 256, so 128 decodes as -128.
		return (sectionX + SECTION_KEY_BIAS & SECTION_KEY_MASK)
			| ((sectionY + SECTION_KEY_BIAS & SECTION_KEY_MASK) << SECTION_KEY_BITS)
			| ((sectionZ + SECTION_KEY_BIAS & SECTION_KEY_MASK) << (SECTION_KEY_BITS * 2));
	}

	public static int sectionKeyX(int key) {
		// Each decoder masks out its own 8-bit field and subtracts the bias. The shifts match the
		// layout that sectionKey writes.
		return (key & SECTION_KEY_MASK) - SECTION_KEY_BIAS;
	}

	public static int sectionKeyY(int key) {
		return ((key >> SECTION_KEY_BITS) & SECTION_KEY_MASK) - SECTION_KEY_BIAS;
	}

	public static int sectionKeyZ(int key) {
		return ((key >> (SECTION_KEY_BITS * 2)) & SECTION_KEY_MASK) - SECTION_KEY_BIAS;
	}

	public BlockPalette palette() {
		return this.palette;
	}

	public Int2ObjectMap<SnapshotSection> sections() {
		return this.sections;
	}

	public int radius() {
		return this.radius;
	}

	public int minRelativeY() {
		return this.minRelativeY;
	}

	public int maxRelativeY() {
		return this.maxRelativeY;
	}

	public BlockState stateAt(int relativeX, int relativeY, int relativeZ) {
		// Palette indices that fall outside the palette also come back as air, through
		// BlockPalette.stateAt.
		return this.palette.stateAt(this.paletteIndexAt(relativeX, relativeY, relativeZ));
	}

	public int paletteIndexAt(int relativeX, int relativeY, int relativeZ) {
		// floorDiv and floorMod keep negative coordinates in the correct section. For example,
		// relativeX -1 lands in section -1 at local x 15, not in section 0.
		int key = sectionKey(
			Math.floorDiv(relativeX, SnapshotSection.SECTION_SIZE),
			Math.floorDiv(relativeY, SnapshotSection.SECTION_SIZE),
			Math.floorDiv(relativeZ, SnapshotSection.SECTION_SIZE)
		);
		SnapshotSection section = this.sections.get(key);
		// A section missing from the map reads as air without any lookup.
		if (section == null) {
			return BlockPalette.AIR_INDEX;
		}

		return section.globalIndexAt(
			Math.floorMod(relativeX, SnapshotSection.SECTION_SIZE),
			Math.floorMod(relativeY, SnapshotSection.SECTION_SIZE),
			Math.floorMod(relativeZ, SnapshotSection.SECTION_SIZE)
		);
	}

	public int sectionCount() {
		return this.sections.size();
	}

	public CompoundTag toNbt() {
		CompoundTag tag = new CompoundTag();
		tag.putInt("radius", this.radius);
		tag.putInt("min_y", this.minRelativeY);
		tag.putInt("max_y", this.maxRelativeY);
		tag.put("palette", this.palette.toNbt());

		ListTag sectionList = new ListTag();
		// The map key is written inside each section's own compound, because the list itself
		// carries no keys.
		for (Int2ObjectMap.Entry<SnapshotSection> entry : this.sections.int2ObjectEntrySet()) {
			CompoundTag sectionTag = entry.getValue().toNbt();
			sectionTag.putInt("key", entry.getIntKey());
			sectionList.add(sectionTag);
		}

		tag.put("sections", sectionList);
		return tag;
	}

	public static BlockSnapshot fromNbt(CompoundTag tag, HolderGetter<Block> blockLookup) {
		// A missing palette or sections list comes back empty, which gives an air-only palette and
		// no sections. Missing numbers default to 0.
		BlockPalette palette = BlockPalette.fromNbt(tag.getListOrEmpty("palette"), blockLookup);
		Int2ObjectMap<SnapshotSection> sections = new Int2ObjectOpenHashMap<>();
		ListTag sectionList = tag.getListOrEmpty("sections");
		for (Tag element : sectionList) {
			// Each element is cast to a compound, so a list of any other tag type throws
			// ClassCastException here.
			CompoundTag sectionTag = (CompoundTag) element;
			// A section without a key is stored under 0, which decodes to section (-128, -128,
			// -128).
			sections.put(sectionTag.getIntOr("key", 0), SnapshotSection.fromNbt(sectionTag));
		}

		return new BlockSnapshot(
			palette,
			sections,
			tag.getIntOr("radius", 0),
			tag.getIntOr("min_y", 0),
			tag.getIntOr("max_y", 0)
		);
	}
}
