// Stand-in for the game's container menu (net.minecraft.world.inventory.AbstractContainerMenu): only what the mod calls.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/**
 * A menu: item slots over containers, synced ints (data slots), button clicks and the stack the
 * player carries on the cursor. {@link #broadcastChanges()} records what would be sent to the
 * client (there is no connection): {@link #lastSlots} and {@link #remoteDataSlots}.
 */
public abstract class AbstractContainerMenu {
    /** Slot index for clicks outside the window. */
    public static final int SLOT_CLICKED_OUTSIDE = -999;
    private static final int MAX_QUICK_MOVE_REPEATS = 64;

    private final MenuType<?> menuType;
    public final int containerId;
    public final List<Slot> slots = new ArrayList<>();
    private final List<DataSlot> dataSlots = new ArrayList<>();
    /** Stack copies as of the last broadcast, per slot. */
    public final List<ItemStack> lastSlots = new ArrayList<>();
    /** Data slot values as of the last broadcast. */
    public final List<Integer> remoteDataSlots = new ArrayList<>();
    /** How many broadcasts found something changed. */
    public int broadcastsWithChanges;
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        return this.menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = this.slots.size();
        this.slots.add(slot);
        this.lastSlots.add(ItemStack.EMPTY);
        return slot;
    }

    protected DataSlot addDataSlot(DataSlot slot) {
        this.dataSlots.add(slot);
        this.remoteDataSlots.add(0);
        return slot;
    }

    public Slot getSlot(int index) {
        return this.slots.get(index);
    }

    public List<DataSlot> getDataSlots() {
        return List.copyOf(this.dataSlots);
    }

    /** Sets a data slot by index, as the client does when a sync arrives. */
    public void setData(int index, int value) {
        this.dataSlots.get(index).set(value);
    }

    public ItemStack getCarried() {
        return this.carried;
    }

    public void setCarried(ItemStack carried) {
        this.carried = carried;
    }

    /** A menu button was pressed; returns whether it was handled. */
    public boolean clickMenuButton(Player player, int id) {
        return false;
    }

    /** Shift-click on a slot; returns the moved stack, or EMPTY when nothing (more) moved. */
    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    /** Valid while the block at the access's position is {@code block} and the player is within 8 blocks of its centre. */
    protected static boolean stillValid(ContainerLevelAccess access, Player player, Block block) {
        return access.evaluate((level, pos) -> level.getBlockState(pos).is(block)
                && player.distanceToSqr(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D) <= 64.0D, true);
    }

    /** A container this menu watches changed. */
    public void slotsChanged(Container container) {
        this.broadcastChanges();
    }

    /** Compares slots and data slots with what was last sent and records the new state. */
    public void broadcastChanges() {
        boolean changed = false;
        for (int index = 0; index < this.slots.size(); index++) {
            ItemStack current = this.slots.get(index).getItem();
            if (!ItemStack.matches(this.lastSlots.get(index), current)) {
                this.lastSlots.set(index, current.copy());
                changed = true;
            }
        }
        for (int index = 0; index < this.dataSlots.size(); index++) {
            int value = this.dataSlots.get(index).get();
            if (this.remoteDataSlots.get(index) != value) {
                this.remoteDataSlots.set(index, value);
                changed = true;
            }
        }
        if (changed) {
            this.broadcastsWithChanges++;
        }
    }

    /** The menu is closed: the carried stack goes back to the player. */
    public void removed(Player player) {
        if (!this.carried.isEmpty()) {
            giveBack(player, this.carried);
            this.carried = ItemStack.EMPTY;
        }
    }

    /** Hands every stack of the container back to the player (dropping what does not fit). */
    protected void clearContainer(Player player, Container container) {
        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            ItemStack stack = container.removeItemNoUpdate(slot);
            if (!stack.isEmpty()) {
                giveBack(player, stack);
            }
        }
    }

    private static void giveBack(Player player, ItemStack stack) {
        boolean gone = player.isRemoved() || (player instanceof ServerPlayer serverPlayer && serverPlayer.hasDisconnected());
        if (gone) {
            player.drop(stack, false);
        } else {
            player.getInventory().placeItemBackInInventory(stack);
        }
    }

    /**
     * Merges the stack into slots start (inclusive) to end (exclusive), first onto matching stacks,
     * then into empty slots that accept it. Shrinks the stack; returns whether anything moved.
     */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.isStackable()) {
            for (int step = 0; step < end - start && !stack.isEmpty(); step++) {
                Slot slot = this.slots.get(reverse ? end - 1 - step : start + step);
                ItemStack held = slot.getItem();
                if (!held.isEmpty() && ItemStack.isSameItemSameComponents(stack, held)) {
                    int room = slot.getMaxStackSize(held) - held.getCount();
                    int amount = Math.min(room, stack.getCount());
                    if (amount > 0) {
                        stack.shrink(amount);
                        held.grow(amount);
                        slot.setChanged();
                        moved = true;
                    }
                }
            }
        }
        for (int step = 0; step < end - start && !stack.isEmpty(); step++) {
            Slot slot = this.slots.get(reverse ? end - 1 - step : start + step);
            if (!slot.hasItem() && slot.mayPlace(stack)) {
                int amount = Math.min(slot.getMaxStackSize(stack), stack.getCount());
                slot.setByPlayer(stack.split(amount));
                slot.setChanged();
                moved = true;
            }
        }
        return moved;
    }

    /**
     * A click on a slot, as a player makes it. PICKUP (button 0: whole stack, 1: half) picks up,
     * places, merges or swaps with the carried stack; QUICK_MOVE shift-clicks; THROW drops.
     */
    public void clicked(int slotIndex, int button, ClickType type, Player player) {
        if (slotIndex == SLOT_CLICKED_OUTSIDE) {
            if (type == ClickType.PICKUP && !this.carried.isEmpty()) {
                player.drop(button == 0 ? this.carried : this.carried.split(1), true);
                if (button == 0) {
                    this.carried = ItemStack.EMPTY;
                }
            }
            return;
        }
        if (slotIndex < 0 || slotIndex >= this.slots.size()) {
            return;
        }
        Slot slot = this.slots.get(slotIndex);
        switch (type) {
            case QUICK_MOVE -> {
                ItemStack moved = this.quickMoveStack(player, slotIndex);
                for (int repeat = 0; repeat < MAX_QUICK_MOVE_REPEATS && !moved.isEmpty()
                        && ItemStack.isSameItem(slot.getItem(), moved); repeat++) {
                    moved = this.quickMoveStack(player, slotIndex);
                }
            }
            case PICKUP -> this.clickPickup(slot, button, player);
            case THROW -> {
                if (this.carried.isEmpty() && slot.hasItem()) {
                    ItemStack thrown = slot.safeTake(button == 0 ? 1 : slot.getItem().getCount(), Integer.MAX_VALUE, player);
                    if (!thrown.isEmpty()) {
                        player.drop(thrown, true);
                    }
                }
            }
            default -> {
            }
        }
        this.broadcastChanges();
    }

    private void clickPickup(Slot slot, int button, Player player) {
        ItemStack held = slot.getItem();
        if (this.carried.isEmpty()) {
            if (!held.isEmpty()) {
                int amount = button == 0 ? held.getCount() : (held.getCount() + 1) / 2;
                this.carried = slot.safeTake(amount, Integer.MAX_VALUE, player);
            }
            return;
        }
        if (held.isEmpty() || ItemStack.isSameItemSameComponents(held, this.carried)) {
            this.carried = slot.safeInsert(this.carried, button == 0 ? this.carried.getCount() : 1);
            if (this.carried.isEmpty()) {
                this.carried = ItemStack.EMPTY;
            }
        } else if (slot.mayPlace(this.carried) && slot.mayPickup(player)
                && this.carried.getCount() <= slot.getMaxStackSize(this.carried)) {
            ItemStack previous = held;
            slot.setByPlayer(this.carried);
            this.carried = previous;
        }
    }
}
