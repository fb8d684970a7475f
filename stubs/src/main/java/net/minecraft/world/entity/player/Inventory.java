// Stand-in for the game's player inventory (net.minecraft.world.entity.player.Inventory): only what the mod calls.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

/**
 * 36 main slots (0..8 the hotbar), then 4 armour slots (36 feet .. 39 head) and the offhand (40).
 */
public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int HOTBAR_SIZE = 9;
    public static final int SLOT_ARMOR_START = 36;
    public static final int SLOT_OFFHAND = 40;
    private static final int TOTAL_SIZE = 41;

    public final Player player;
    private final List<ItemStack> slots = new ArrayList<>(Collections.nCopies(TOTAL_SIZE, ItemStack.EMPTY));
    private int selected;

    public Inventory(Player player) {
        this.player = player;
    }

    public static boolean isHotbarSlot(int slot) {
        return slot >= 0 && slot < HOTBAR_SIZE;
    }

    /** The inventory slot behind an equipment slot. */
    public int slotFor(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> this.selected;
            case OFFHAND -> SLOT_OFFHAND;
            default -> SLOT_ARMOR_START + slot.getIndex();
        };
    }

    /** The equipment slot of an inventory slot, or null for the rest of the main inventory. */
    public EquipmentSlot equipmentSlotOf(int slot) {
        if (slot == this.selected) {
            return EquipmentSlot.MAINHAND;
        }
        if (slot == SLOT_OFFHAND) {
            return EquipmentSlot.OFFHAND;
        }
        for (EquipmentSlot equipment : EquipmentSlot.values()) {
            if (equipment.isArmor() && SLOT_ARMOR_START + equipment.getIndex() == slot) {
                return equipment;
            }
        }
        return null;
    }

    public int getSelectedSlot() {
        return this.selected;
    }

    public void setSelectedSlot(int slot) {
        if (!isHotbarSlot(slot)) {
            throw new IllegalArgumentException("Not a hotbar slot: " + slot);
        }
        this.selected = slot;
    }

    public ItemStack getSelectedItem() {
        return this.getItem(this.selected);
    }

    public List<ItemStack> getNonEquipmentItems() {
        return Collections.unmodifiableList(this.slots.subList(0, INVENTORY_SIZE));
    }

    /**
     * Adds the stack: first onto matching stacks (hotbar first), then into empty main slots.
     * Shrinks the given stack by what was stored; returns whether all of it was stored, so false
     * when nothing (or not everything) fits.
     */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        for (int slot = 0; slot < INVENTORY_SIZE && !stack.isEmpty(); slot++) {
            ItemStack held = this.slots.get(slot);
            if (!held.isEmpty() && ItemStack.isSameItemSameComponents(held, stack)) {
                int amount = Math.min(stack.getCount(), this.getMaxStackSize(held) - held.getCount());
                if (amount > 0) {
                    held.grow(amount);
                    stack.shrink(amount);
                }
            }
        }
        for (int slot = 0; slot < INVENTORY_SIZE && !stack.isEmpty(); slot++) {
            if (this.slots.get(slot).isEmpty()) {
                this.slots.set(slot, stack.split(this.getMaxStackSize(stack)));
            }
        }
        this.setChanged();
        return stack.isEmpty();
    }

    /** Adds what fits and drops the rest at the player. */
    public void placeItemBackInInventory(ItemStack stack) {
        if (!this.add(stack) && !stack.isEmpty()) {
            this.player.drop(stack, false);
        }
    }

    /** First main slot holding nothing, or -1. */
    public int getFreeSlot() {
        for (int slot = 0; slot < INVENTORY_SIZE; slot++) {
            if (this.slots.get(slot).isEmpty()) {
                return slot;
            }
        }
        return -1;
    }

    public int findSlotMatchingItem(ItemStack stack) {
        for (int slot = 0; slot < INVENTORY_SIZE; slot++) {
            if (ItemStack.isSameItemSameComponents(this.slots.get(slot), stack)) {
                return slot;
            }
        }
        return -1;
    }

    @Override
    public int getContainerSize() {
        return TOTAL_SIZE;
    }

    @Override
    public boolean isEmpty() {
        for (ItemStack stack : this.slots) {
            if (!stack.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack getItem(int slot) {
        return slot >= 0 && slot < TOTAL_SIZE ? this.slots.get(slot) : ItemStack.EMPTY;
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack held = this.getItem(slot);
        if (held.isEmpty() || amount <= 0) {
            return ItemStack.EMPTY;
        }
        ItemStack taken = held.split(amount);
        if (held.isEmpty()) {
            this.slots.set(slot, ItemStack.EMPTY);
        }
        this.setChanged();
        return taken;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack held = this.getItem(slot);
        this.slots.set(slot, ItemStack.EMPTY);
        return held;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        this.slots.set(slot, stack);
        this.setChanged();
    }

    @Override
    public void setChanged() {
    }

    @Override
    public boolean stillValid(Player player) {
        return !this.player.isRemoved();
    }

    @Override
    public void clearContent() {
        Collections.fill(this.slots, ItemStack.EMPTY);
    }

    /** Sends a tick to every stack, telling the item which equipment slot it is in. */
    public void tick() {
        for (int slot = 0; slot < TOTAL_SIZE; slot++) {
            ItemStack stack = this.slots.get(slot);
            if (!stack.isEmpty()) {
                stack.inventoryTick(this.player.level(), this.player, this.equipmentSlotOf(slot));
            }
        }
    }
}
