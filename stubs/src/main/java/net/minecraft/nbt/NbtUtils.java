// Stand-in for the game's NBT helpers (net.minecraft.nbt.NbtUtils): only the block-state read/write the mod calls.
package net.minecraft.nbt;

import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** Block states as NBT: {Name: "namespace:path"} (the stand-in blocks have no state properties). */
public final class NbtUtils {
    private NbtUtils() {
    }

    public static CompoundTag writeBlockState(BlockState state) {
        CompoundTag tag = new CompoundTag();
        tag.putString("Name", BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
        return tag;
    }

    /** Reads a state written by writeBlockState; a missing, unreadable or unknown name gives air. */
    public static BlockState readBlockState(HolderGetter<Block> blockLookup, CompoundTag tag) {
        if (!tag.contains("Name")) {
            return Blocks.AIR.defaultBlockState();
        }
        Identifier id = Identifier.tryParse(tag.getStringOr("Name", ""));
        if (id == null) {
            return Blocks.AIR.defaultBlockState();
        }
        return blockLookup.get(ResourceKey.create(Registries.BLOCK, id))
                .map(holder -> holder.value().defaultBlockState())
                .orElseGet(Blocks.AIR::defaultBlockState);
    }
}
