// Stand-in for the game's menu slot (net.minecraft.world.inventory.Slot): only what the mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** A view of one container slot inside a menu, with placement and pickup rules subclasses override. */
public class Slot {
    private final int slot;
    public final Container container;
    /** Index within the menu, set by {@code addSlot}. */
    public int index;
    public final int x;
    public final int y;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    public int getContainerSlot() {
        return this.slot;
    }

    public ItemStack getItem() {
        return this.container.getItem(this.slot);
    }

    public boolean hasItem() {
        return !this.getItem().isEmpty();
    }

    public boolean isActive() {
        return true;
    }

    public boolean mayPlace(ItemStack stack) {
        return true;
    }

    public boolean mayPickup(Player player) {
        return true;
    }

    public int getMaxStackSize() {
        return this.container.getMaxStackSize();
    }

    public int getMaxStackSize(ItemStack stack) {
        return Math.min(this.getMaxStackSize(), stack.getMaxStackSize());
    }

    /** Sets the slot's stack and marks the container changed. */
    public void set(ItemStack stack) {
        this.container.setItem(this.slot, stack);
        this.setChanged();
    }

    /** A set made by a player's click. */
    public void setByPlayer(ItemStack stack) {
        this.set(stack);
    }

    public void setChanged() {
        this.container.setChanged();
    }

    public ItemStack remove(int amount) {
        return this.container.removeItem(this.slot, amount);
    }

    /** Called after a player took the stack out of this slot. */
    public void onTake(Player player, ItemStack stack) {
        this.setChanged();
    }

    /** Called by shift-click handlers when a crafted result moved; {@code original} is the stack before the move. */
    public void onQuickCraft(ItemStack moved, ItemStack original) {
        int amount = original.getCount() - moved.getCount();
        if (amount > 0) {
            this.onQuickCraft(original, amount);
        }
    }

    protected void onQuickCraft(ItemStack stack, int amount) {
    }

    /** Takes up to {@code count} (at most {@code max}) items if the player may pick up; runs onTake. */
    public ItemStack safeTake(int count, int max, Player player) {
        if (!this.mayPickup(player)) {
            return ItemStack.EMPTY;
        }
        ItemStack taken = this.remove(Math.min(count, max));
        if (!taken.isEmpty()) {
            this.onTake(player, taken);
        }
        return taken;
    }

    /** Moves up to {@code count} items of the stack into this slot if allowed; returns the stack (shrunk). */
    public ItemStack safeInsert(ItemStack stack, int count) {
        if (stack.isEmpty() || !this.mayPlace(stack)) {
            return stack;
        }
        ItemStack held = this.getItem();
        int room = this.getMaxStackSize(stack) - (held.isEmpty() ? 0 : held.getCount());
        int moved = Math.min(Math.min(count, stack.getCount()), room);
        if (moved <= 0) {
            return stack;
        }
        if (held.isEmpty()) {
            this.setByPlayer(stack.split(moved));
        } else if (ItemStack.isSameItemSameComponents(held, stack)) {
            stack.shrink(moved);
            held.grow(moved);
            this.setByPlayer(held);
        }
        return stack;
    }

    public ItemStack safeInsert(ItemStack stack) {
        return this.safeInsert(stack, stack.getCount());
    }
}
