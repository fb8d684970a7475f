// Stand-in for the game's saved data type (net.minecraft.world.level.saveddata.SavedDataType): only what the mod calls.
package net.minecraft.world.level.saveddata;

import com.mojang.serialization.Codec;

import java.util.function.Supplier;

import net.minecraft.resources.Identifier;
import net.minecraft.util.datafix.DataFixTypes;

/**
 * Names a kind of saved data: its file id, how to make an empty one, and its codec.
 *
 * @param id          the file is data/&lt;namespace&gt;/&lt;path&gt;.dat in the world folder
 * @param constructor makes the empty data when no file exists
 * @param codec       encodes the data through NbtOps
 * @param dataFixType kept for the record; the stand-in runs no data fixers
 */
public record SavedDataType<T extends SavedData>(Identifier id, Supplier<T> constructor, Codec<T> codec,
        DataFixTypes dataFixType) {
}
