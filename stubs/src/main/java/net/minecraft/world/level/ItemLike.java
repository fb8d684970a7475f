// Stand-in for the game's item-like (net.minecraft.world.level.ItemLike): only what the mod calls.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

/** Anything that stands for an item: items themselves and blocks. */
public interface ItemLike {
    Item asItem();
}
