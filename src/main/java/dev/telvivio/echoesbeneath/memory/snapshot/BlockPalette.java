/*
 * Assigns each distinct block state an integer index so that snapshots can store small numbers
 * instead of states, and turns those indices back into states. A list holds the states by index
 * and a hash map holds the reverse lookup. Both are changed only through add, which keeps them in
 * step. The constructor enters air first, so a new palette reads index 0 as air. toNbt and fromNbt
 * keep the list order, so stored indices still point to the same states after a reload.
 */
package dev.telvivio.echoesbeneath.memory.snapshot;

import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderGetter;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** Palette of block states, indexed in insertion order with AIR at index 0. */
public final class BlockPalette {
	public static final int AIR_INDEX = 0;
	/**
	 * The cap is 65535 entries. Once it is reached, indexOf adds no new states.
	 */
	private static final int MAX_ENTRIES = 0xFFFF;
	private final List<BlockState> states = new ArrayList<>();
	private final Object2IntMap<BlockState> indices = new Object2IntOpenHashMap<>();

	public BlockPalette() {
		// Unknown states must return -1 rather than the map's usual 0, because 0 is a real index
		// (air). indexOf treats only negative results as missing.
		this.indices.defaultReturnValue(-1);
		this.add(Blocks.AIR.defaultBlockState());
	}

	/**
	 * add performs no duplicate check. indexOf looks a state up before it calls add.
	 */
	private int add(BlockState state) {
		int index = this.states.size();
		this.states.add(state);
		this.indices.put(state, index);
		return index;
	}

	/**
	 * Returns the palette index for a state, adding it when it is new.
	 * Once the palette is full, unknown states map to AIR.
	 */
	public int indexOf(BlockState state) {
		int existing = this.indices.getInt(state);
		if (existing >= 0) {
			return existing;
		}

		if (this.states.size() >= MAX_ENTRIES) {
			// A full palette sends every unseen state to AIR_INDEX, so such cells read as that
			// entry.
			return AIR_INDEX;
		}

		return this.add(state);
	}

	public BlockState stateAt(int index) {
		// A negative index, or one past the end, reads as air instead of throwing.
		if (index < 0 || index >= this.states.size()) {
			return Blocks.AIR.defaultBlockState();
		}

		return this.states.get(index);
	}

	public int size() {
		return this.states.size();
	}

	/** Immutable copy of the palette entries by index. */
	public List<BlockState> states() {
		return List.copyOf(this.states);
	}

	public ListTag toNbt() {
		ListTag list = new ListTag();
		for (BlockState state : this.states) {
			list.add(NbtUtils.writeBlockState(state));
		}

		return list;
	}

	public static BlockPalette fromNbt(ListTag list, HolderGetter<Block> blockLookup) {
		BlockPalette palette = new BlockPalette();
		// The constructor's air entry is discarded so that the loaded list is rebuilt index for
		// index. Section data refers to these positions.
		palette.states.clear();
		palette.indices.clear();
		for (Tag element : list) {
			palette.add(NbtUtils.readBlockState(blockLookup, (CompoundTag) element));
		}

		// An empty stored list still produces a palette with air at index 0.
		if (palette.states.isEmpty()) {
			palette.add(Blocks.AIR.defaultBlockState());
		}

		return palette;
	}
}
