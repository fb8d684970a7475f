// Stand-in for the game's item container (net.minecraft.world.Container): only what the mod calls.
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** A fixed number of item slots. */
public interface Container {
    int DEFAULT_MAX_STACK_SIZE = 99;

    int getContainerSize();

    boolean isEmpty();

    ItemStack getItem(int slot);

    /** Takes up to {@code amount} items out of the slot and returns them. */
    ItemStack removeItem(int slot, int amount);

    /** Empties the slot and returns what it held, without change notification. */
    ItemStack removeItemNoUpdate(int slot);

    void setItem(int slot, ItemStack stack);

    /** Called after any change to the contents. */
    void setChanged();

    boolean stillValid(Player player);

    void clearContent();

    default int getMaxStackSize() {
        return DEFAULT_MAX_STACK_SIZE;
    }

    default int getMaxStackSize(ItemStack stack) {
        return Math.min(this.getMaxStackSize(), stack.getMaxStackSize());
    }

    default boolean canPlaceItem(int slot, ItemStack stack) {
        return true;
    }

    default int countItem(net.minecraft.world.item.Item item) {
        int total = 0;
        for (int slot = 0; slot < this.getContainerSize(); slot++) {
            ItemStack stack = this.getItem(slot);
            if (stack.is(item)) {
                total += stack.getCount();
            }
        }
        return total;
    }
}
