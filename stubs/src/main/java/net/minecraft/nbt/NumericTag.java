// Stand-in for the game's numeric NBT tag (net.minecraft.nbt.NumericTag): the common side of the number tags.
package net.minecraft.nbt;

/** A tag holding one number. */
public interface NumericTag extends Tag {
    Number box();
}
