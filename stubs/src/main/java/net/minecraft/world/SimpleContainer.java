// Stand-in for the game's list-backed container (net.minecraft.world.SimpleContainer): only what the mod calls.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** A container over a plain list of stacks; every change calls {@link #setChanged()}. */
public class SimpleContainer implements Container {
    private final int size;
    private final List<ItemStack> items;

    public SimpleContainer(int size) {
        this.size = size;
        this.items = new ArrayList<>(Collections.nCopies(size, ItemStack.EMPTY));
    }

    public SimpleContainer(ItemStack... stacks) {
        this(stacks.length);
        for (int slot = 0; slot < stacks.length; slot++) {
            this.items.set(slot, stacks[slot]);
        }
    }

    @Override
    public int getContainerSize() {
        return this.size;
    }

    @Override
    public boolean isEmpty() {
        for (ItemStack stack : this.items) {
            if (!stack.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack getItem(int slot) {
        return slot >= 0 && slot < this.size ? this.items.get(slot) : ItemStack.EMPTY;
    }

    /**
     * A read-only view in this stub, unlike the game, which returns its own mutable list.
     */
    public List<ItemStack> getItems() {
        return Collections.unmodifiableList(this.items);
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack held = this.getItem(slot);
        if (held.isEmpty() || amount <= 0) {
            return ItemStack.EMPTY;
        }
        ItemStack taken = held.split(amount);
        if (held.isEmpty()) {
            this.items.set(slot, ItemStack.EMPTY);
        }
        this.setChanged();
        return taken;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack held = this.getItem(slot);
        if (held.isEmpty()) {
            return ItemStack.EMPTY;
        }
        this.items.set(slot, ItemStack.EMPTY);
        return held;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        this.items.set(slot, stack);
        if (!stack.isEmpty() && stack.getCount() > this.getMaxStackSize(stack)) {
            stack.setCount(this.getMaxStackSize(stack));
        }
        this.setChanged();
    }

    /** Puts as much of the stack into the container as fits and returns the rest. */
    public ItemStack addItem(ItemStack stack) {
        ItemStack remaining = stack.copy();
        for (int slot = 0; slot < this.size && !remaining.isEmpty(); slot++) {
            ItemStack held = this.items.get(slot);
            if (ItemStack.isSameItemSameComponents(held, remaining)) {
                int moved = Math.min(remaining.getCount(), this.getMaxStackSize(held) - held.getCount());
                if (moved > 0) {
                    held.grow(moved);
                    remaining.shrink(moved);
                }
            }
        }
        for (int slot = 0; slot < this.size && !remaining.isEmpty(); slot++) {
            if (this.items.get(slot).isEmpty()) {
                this.items.set(slot, remaining.split(this.getMaxStackSize(remaining)));
            }
        }
        if (remaining.getCount() != stack.getCount()) {
            this.setChanged();
        }
        return remaining.isEmpty() ? ItemStack.EMPTY : remaining;
    }

    /**
     * Does nothing in this stub, whereas the game's SimpleContainer tells its registered listeners
     * of each change.
     */
    @Override
    public void setChanged() {
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }

    @Override
    public void clearContent() {
        Collections.fill(this.items, ItemStack.EMPTY);
        this.setChanged();
    }

    @Override
    public String toString() {
        return this.items.toString();
    }
}
