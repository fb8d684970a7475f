/*
 * Runs a tuning session at a table with one lens slot and one chart slot. Putting in a lens
 * selects its first memory and sets a height window around it. Screen button ids, decoded through
 * SoundingTablePlan, pick a memory or move the lowest and highest sliders, and each such change
 * sends a preview to a server-side player. The EXTRACT button moves the selected memory off the
 * lens onto a new chart. When a filled chart sits in the result slot and the lens has a free
 * memory slot, the same button instead loads that memory from server storage back onto the lens.
 * Seven data slots mirror the selection, sliders, window and world bounds to the client, and
 * seededFrom keeps the menu's own lens edits from counting as a new lens.
 */
package dev.telvivio.echoesbeneath.menu;

import dev.telvivio.echoesbeneath.chart.EchoChartData;
import dev.telvivio.echoesbeneath.chart.EchoChartPreview;
import dev.telvivio.echoesbeneath.config.EchoConfig;
import dev.telvivio.echoesbeneath.item.EchoChartItem;
import dev.telvivio.echoesbeneath.item.EchoLensStacks;
import dev.telvivio.echoesbeneath.memory.EchoMemoryRecord;
import dev.telvivio.echoesbeneath.memory.EchoMemoryReference;
import dev.telvivio.echoesbeneath.memory.EchoMemoryReferences;
import dev.telvivio.echoesbeneath.registry.EchoBlocks;
import dev.telvivio.echoesbeneath.registry.EchoComponents;
import dev.telvivio.echoesbeneath.registry.EchoItems;
import dev.telvivio.echoesbeneath.registry.EchoMenus;
import dev.telvivio.echoesbeneath.registry.EchoSounds;
import dev.telvivio.echoesbeneath.runtime.EchoServerState;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * The lens-tuning session. Holds one lens and one chart.
 *
 * Choosing a memory or moving either height slider pushes a fresh preview
 * to the viewing player.
 */
public class SoundingTableMenu extends AbstractContainerMenu {

    /**
     * Menu slot indexes of the two table slots; the player's 36 slots follow from index 2, which
     * quickMoveStack relies on.
     */
    public static final int LENS_SLOT = 0;
    public static final int RESULT_SLOT = 1;

    private static final int INVENTORY_ROWS = 3;
    private static final int INVENTORY_COLUMNS = 9;
    /**
     * Pixel spacing between neighbouring inventory slots, used for both columns and rows.
     */
    private static final int SLOT_PITCH = 18;

    /**
     * Volume and pitch of the tune sound, played both when a chart is taken and when a memory is
     * put back.
     */
    private static final float TAKE_VOLUME = 0.7F;
    private static final float TAKE_PITCH = 1.0F;

    private final Container input;
    private final Container output;
    private final ContainerLevelAccess access;
    /**
     * The player who opened the menu; only when it is a ServerPlayer does pushPreview send
     * anything.
     */
    private final Player owner;

    /**
     * Index into memories() of the chosen reference, or -1 for none; chosen() also treats any
     * index outside the list as none.
     */
    private final DataSlot selected;
    /**
     * Slider heights in world Y, kept inside floor..ceiling with lowest never above highest.
     */
    private final DataSlot lowest;
    private final DataSlot highest;
    /**
     * World build limits, written only when access supplies a level.
     */
    private final DataSlot worldBottom;
    private final DataSlot worldTop;

    /** The slider's range, one vertical radius up and down, within the world. Reset when the memory changes. */
    private final DataSlot floor;
    private final DataSlot ceiling;

    /** Copy of the lens as last seen. Seeing it again is not a change. */
    private ItemStack seededFrom = ItemStack.EMPTY;

    public SoundingTableMenu(int containerId, Inventory inventory, BlockPos pos) {
        this(containerId, inventory,
                ContainerLevelAccess.create(inventory.player.level(), pos));
    }

    public SoundingTableMenu(int containerId, Inventory inventory,
                             ContainerLevelAccess access) {
        super(EchoMenus.SOUNDING_TABLE, containerId);
        this.access = access;
        this.owner = inventory.player;
        // Overriding setChanged routes every change to the lens slot into slotsChanged, so
        // inserting, removing or swapping a lens reseeds the session.
        this.input = new SimpleContainer(1) {
            @Override
            public void setChanged() {
                super.setChanged();
                SoundingTableMenu.this.slotsChanged(this);
            }
        };
        // Plain container: changes to the chart slot do not reseed anything.
        this.output = new SimpleContainer(1);
        this.selected = DataSlot.standalone();
        this.lowest = DataSlot.standalone();
        this.highest = DataSlot.standalone();
        this.worldBottom = DataSlot.standalone();
        this.worldTop = DataSlot.standalone();
        this.floor = DataSlot.standalone();
        this.ceiling = DataSlot.standalone();

        // Lens slot accepts only lens stacks, one at a time.
        addSlot(new Slot(input, LENS_SLOT, SoundingTableLayout.LENS_SLOT_X, SoundingTableLayout.LENS_SLOT_Y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return EchoLensStacks.isLens(stack);
            }

            @Override
            public int getMaxStackSize() {
                return 1;
            }
        });

        // Players may place only charts that already carry chart data, which is what canReturn and
        // putBack read.
        addSlot(new Slot(output, 0, SoundingTableLayout.RESULT_SLOT_X, SoundingTableLayout.RESULT_SLOT_Y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return stack.getItem() instanceof EchoChartItem
                        && stack.get(EchoComponents.CHART_DATA) != null;
            }

            @Override
            public int getMaxStackSize() {
                return 1;
            }

            @Override
            public void onTake(Player player, ItemStack stack) {
                // A null player makes the sound audible to everyone near the table, including the
                // taker.
                access.execute((level, pos) -> level.playSound(
                        null, pos, EchoSounds.TABLE_TUNE, SoundSource.BLOCKS,
                        TAKE_VOLUME, TAKE_PITCH));
                super.onTake(player, stack);
            }
        });

        // Main inventory rows map to player inventory indexes 9 through 35 in a 9-wide grid; the
        // hotbar, indexes 0 through 8, gets its own row below.
        for (int row = 0; row < INVENTORY_ROWS; row++) {
            for (int column = 0; column < INVENTORY_COLUMNS; column++) {
                addSlot(new Slot(inventory,
                        column + row * 9 + 9,
                        SoundingTableLayout.INVENTORY_X + column * SLOT_PITCH,
                        SoundingTableLayout.INVENTORY_Y + row * SLOT_PITCH));
            }
        }

        for (int column = 0; column < INVENTORY_COLUMNS; column++) {
            addSlot(new Slot(inventory, column,
                    SoundingTableLayout.INVENTORY_X + column * SLOT_PITCH, SoundingTableLayout.HOTBAR_Y));
        }

        // Registration order fixes each data slot's id, so client and server must add them in this
        // same order.
        addDataSlot(selected);
        addDataSlot(lowest);
        addDataSlot(highest);
        addDataSlot(worldBottom);
        addDataSlot(worldTop);
        addDataSlot(floor);
        addDataSlot(ceiling);
        // No selection until a lens is seen.
        selected.set(-1);
        // The window starts as the whole world height, so the sliders can cover every Y before any
        // memory is chosen.
        access.execute((level, pos) -> {
            worldBottom.set(level.getMinY());
            worldTop.set(level.getMaxY());
            floor.set(worldBottom.get());
            ceiling.set(worldTop.get());
        });
    }

    // Reads, for the screen

    public ItemStack lens() {
        return input.getItem(LENS_SLOT);
    }

    public List<EchoMemoryReference> memories() {
        return EchoLensStacks.references(lens()).entries();
    }

    public int selectedSlot() {
        return selected.get();
    }

    public int lowestY() {
        return lowest.get();
    }

    public int highestY() {
        return highest.get();
    }

    public int worldBottom() {
        return worldBottom.get();
    }

    public int worldTop() {
        return worldTop.get();
    }

    public int floor() {
        return floor.get();
    }

    public int ceiling() {
        return ceiling.get();
    }

    /** A new lens resets the selection and the sliders, then pushes a preview. */
    @Override
    public void slotsChanged(Container changed) {
        super.slotsChanged(changed);

        ItemStack lens = lens();
        // ItemStack.matches compares item, count and components, so only a real lens change gets
        // past here; extract and putBack update seededFrom after editing the lens, so those edits
        // stop here.
        if (ItemStack.matches(lens, seededFrom)) {
            return;
        }

        // A copy, so that later edits to the stack in the slot cannot shift the comparison
        // baseline.
        seededFrom = lens.copy();
        List<EchoMemoryReference> memories = memories();
        selected.set(memories.isEmpty() ? -1 : 0);
        resetWindow();
        pushPreview();
    }

    /**
     * With a chosen center at Y 64, vertical radius 20 and world limits -64 to 320, floor becomes
     * 44 and ceiling 84; a center at Y 310 gives ceiling min(320, 330) = 320.
     */
    private void resetWindow() {
        EchoMemoryReference chosen = chosen();
        if (chosen == null) {
            floor.set(worldBottom.get());
            ceiling.set(worldTop.get());
        } else {
            floor.set(Math.max(worldBottom.get(),
                    chosen.center().getY() - chosen.verticalRadius()));
            ceiling.set(Math.min(worldTop.get(),
                    chosen.center().getY() + chosen.verticalRadius()));
        }
        // Moving the window also spreads both sliders across it.
        lowest.set(floor.get());
        highest.set(ceiling.get());
    }

    /** The selected reference, or null when none is selected. */
    private EchoMemoryReference chosen() {
        List<EchoMemoryReference> memories = memories();
        int index = selected.get();
        // A stale index left over from a shorter list yields null rather than an exception.
        return index >= 0 && index < memories.size() ? memories.get(index) : null;
    }

    /** Slider values are clamped to the current window before they are stored. */
    @Override
    public boolean clickMenuButton(Player player, int buttonId) {
        List<EchoMemoryReference> memories = memories();
        // Ids 0 through size-1 select; since SELECT_BASE is 0, the id is the list index.
        if (SoundingTablePlan.isSelect(buttonId, memories.size())) {
            selected.set(SoundingTablePlan.offsetOf(buttonId, SoundingTablePlan.SELECT_BASE));
            resetWindow();
            pushPreview();
            return true;
        }
        if (SoundingTablePlan.isLowest(buttonId)) {
            // The offset is added to floor: with floor 44, id 1010 gives 54, and id 1100 gives
            // 144, which is clamped down to highest.
            int value = floor.get() + SoundingTablePlan.offsetOf(buttonId, SoundingTablePlan.LOWEST_BASE);
            lowest.set(Math.clamp(value, floor.get(), highest.get()));
            pushPreview();
            return true;
        }
        if (SoundingTablePlan.isHighest(buttonId)) {
            int value = floor.get() + SoundingTablePlan.offsetOf(buttonId, SoundingTablePlan.HIGHEST_BASE);
            // Clamped from below by lowest, so highest can never cross the lower slider.
            highest.set(Math.clamp(value, lowest.get(), ceiling.get()));
            pushPreview();
            return true;
        }
        if (buttonId == SoundingTablePlan.EXTRACT) {
            // Returning a chart takes precedence over extracting whenever both are possible.
            return canReturn() ? putBack(player) : extract(player);
        }
        // Unknown ids, including select ids beyond the current memory count, are rejected.
        return false;
    }

    /** Sends the current selection and height window to the viewing player. */
    private void pushPreview() {
        // Only a ServerPlayer owner is sent previews, so the client-side copy of the menu sends
        // nothing.
        if (owner instanceof ServerPlayer viewer) {
            EchoChartPreview.send(viewer, chosen(), lowest.get(), highest.get());
        }
    }

    /* ---- Extraction ---- */

    public ItemStack chart() {
        return output.getItem(0);
    }

    public boolean canExtract() {
        // Charts must be enabled in config, a memory must be selected, and the result slot must be
        // empty.
        return EchoConfig.values().allowCharts()
                && chosen() != null
                && output.getItem(0).isEmpty();
    }

    public boolean canReturn() {
        EchoChartData chart = chart().get(EchoComponents.CHART_DATA);

        // Needs a chart with data, a lens, and a free memory slot within the count allowed by the
        // lens's upgrades.
        return chart != null
                && !lens().isEmpty()
                && EchoLensStacks.references(lens())
                        .nextFreeSlot(EchoLensStacks.upgrades(lens()).memorySlots())
                        .isPresent();
    }

    /**
     * Moves the selected memory off the lens onto a new chart, provided the
     * chosen height window sounds anything.
     */
    private boolean extract(Player player) {
        // Read before the checks; canExtract returning false covers the null case.
        EchoMemoryReference chosen = chosen();

        if (!canExtract()) {
            return false;
        }
        if (!(player instanceof ServerPlayer viewer)) {
            return false;
        }

        // The number of sounded positions in the window; zero or less produces no chart and
        // changes nothing.
        int sounded = EchoChartPreview.soundedCount(viewer, chosen, lowest.get(), highest.get());

        if (sounded <= 0) {
            return false;
        }

        ItemStack lens = lens();
        // Removes the reference by memory id and stores the shortened list back on the lens stack.
        EchoMemoryReferences references = EchoLensStacks.references(lens).withRemoved(chosen.memoryId());
        lens.set(EchoComponents.MEMORY_REFERENCES, references);
        seededFrom = lens.copy();

        ItemStack chart = new ItemStack(EchoItems.ECHO_CHART);
        // The chart keeps the memory id, place, radius, the chosen height window and the sounded
        // count.
        chart.set(EchoComponents.CHART_DATA, new EchoChartData(
                chosen.memoryId(),
                chosen.dimension(),
                chosen.center(),
                chosen.radius(),
                lowest.get(),
                highest.get(),
                sounded));
        output.setItem(0, chart);

        // Selection falls back to the first remaining memory, or to none when the lens is now
        // empty.
        selected.set(references.entries().isEmpty() ? -1 : 0);
        resetWindow();
        pushPreview();
        // Sends the slot and data changes to the client immediately rather than waiting for the
        // next tick.
        broadcastChanges();
        return true;
    }

    /**
     * Loads the chart's memory from storage and writes it back into the
     * lens's next free slot, consuming the chart.
     */
    private boolean putBack(Player player) {
        EchoChartData chart = chart().get(EchoComponents.CHART_DATA);

        if (chart == null || !(player instanceof ServerPlayer viewer)) {
            return false;
        }

        ItemStack lens = lens();
        EchoMemoryReferences references = EchoLensStacks.references(lens);
        Optional<Integer> slot = references.nextFreeSlot(EchoLensStacks.upgrades(lens).memorySlots());

        if (slot.isEmpty()) {
            return false;
        }

        // A missing server state is treated like a missing record.
        Optional<EchoMemoryRecord> record = EchoServerState.current() == null
                ? Optional.empty() : EchoServerState.current().storage().load(chart.memoryId());

        if (record.isEmpty()) {
            // On a failed load the chart stays in the result slot and the lens is left unchanged.
            viewer.sendOverlayMessage(Component.translatable("message.echoes_beneath.memory_corrupt"));
            return false;
        }

        EchoMemoryRecord kept = record.get();

        // The new reference takes the free slot number and copies every other field from the
        // stored record.
        lens.set(EchoComponents.MEMORY_REFERENCES, references.withAdded(new EchoMemoryReference(
                kept.id(),
                slot.get(),
                kept.dimension(),
                kept.center(),
                kept.radius(),
                kept.verticalRadius(),
                kept.durationTicks(),
                kept.createdAtEpochMillis())));
        seededFrom = lens.copy();

        // The chart is consumed.
        output.setItem(0, ItemStack.EMPTY);
        selected.set(slot.get());
        resetWindow();
        pushPreview();
        access.execute((level, pos) -> level.playSound(
                null, pos, EchoSounds.TABLE_TUNE, SoundSource.BLOCKS,
                TAKE_VOLUME, TAKE_PITCH));
        broadcastChanges();
        return true;
    }

    /* ---- Shift-click ---- */

    @Override
    public ItemStack quickMoveStack(Player player, int slotIndex) {
        Slot slot = slots.get(slotIndex);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }

        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();
        int firstPlayerSlot = RESULT_SLOT + 1;
        // 27 main slots plus 9 hotbar slots, giving 36.
        int playerSlotCount = INVENTORY_ROWS * INVENTORY_COLUMNS + INVENTORY_COLUMNS;

        if (slotIndex < RESULT_SLOT + 1) {
            // Table items go to the player's slots, filling from the end, so the hotbar (added
            // last) is tried first.
            if (!moveItemStackTo(stack, firstPlayerSlot,
                    firstPlayerSlot + playerSlotCount, true)) {
                return ItemStack.EMPTY;
            }
        } else if (EchoLensStacks.isLens(stack)) {
            if (!moveItemStackTo(stack, LENS_SLOT, LENS_SLOT + 1, false)) {
                return ItemStack.EMPTY;
            }
        } else if (stack.getItem() instanceof EchoChartItem
                && stack.get(EchoComponents.CHART_DATA) != null) {
            // Filled charts from the player go into the result slot.
            if (!moveItemStackTo(stack, RESULT_SLOT, RESULT_SLOT + 1, false)) {
                return ItemStack.EMPTY;
            }
        } else {
            return ItemStack.EMPTY;
        }

        // An emptied source slot is cleared through setByPlayer; a partly moved stack only marks
        // the slot changed.
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }

        // The returned copy is non-empty while something moved, which lets the caller repeat the
        // shift-click.
        return copy;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);

        access.execute((level, pos) -> {
            // On close, the lens and any chart go back to the player, but only when access
            // supplies a level.
            clearContainer(player, input);
            clearContainer(player, output);
        });
    }

    @Override
    public boolean stillValid(Player player) {
        // Valid only while the player stays in range of a block that is still a sounding table.
        return stillValid(access, player, EchoBlocks.SOUNDING_TABLE);
    }
}
