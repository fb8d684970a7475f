// Stand-in for the game's container screen (net.minecraft.client.gui.screens.inventory.AbstractContainerScreen): only what the mod calls.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * A screen over a (client-side) menu: an image of {@code imageWidth x imageHeight} centred on the
 * screen at {@code leftPos, topPos}. Each tick runs {@link #containerTick()}. Drawing puts the
 * widgets, then every slot's item, then the labels ({@link #extractLabels}, in panel-relative
 * coordinates); the slot under the mouse is {@link #hoveredSlot}.
 */
public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    /** Slot hit box size. */
    private static final int SLOT_SIZE = 16;

    protected final T menu;
    protected final Component playerInventoryTitle;
    protected int imageWidth;
    protected int imageHeight;
    protected int titleLabelX = 8;
    protected int titleLabelY = 6;
    protected int inventoryLabelX = 8;
    protected int inventoryLabelY;
    protected int leftPos;
    protected int topPos;
    protected @Nullable Slot hoveredSlot;

    protected AbstractContainerScreen(T menu, Inventory inventory, Component title, int imageWidth, int imageHeight) {
        super(title);
        this.menu = menu;
        this.playerInventoryTitle = Component.translatable("container.inventory");
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.inventoryLabelY = imageHeight - 94;
    }

    @Override
    public T getMenu() {
        return menu;
    }

    /** Centres the image on the screen. */
    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override
    public void tick() {
        super.tick();
        containerTick();
    }

    /** Menus keep the game running. */
    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /** Per-tick update of the screen. */
    protected void containerTick() {
    }

    /** The active slot whose 16x16 box holds the mouse, or null. */
    private @Nullable Slot slotAt(double mouseX, double mouseY) {
        for (Slot slot : menu.slots) {
            int x = leftPos + slot.x;
            int y = topPos + slot.y;
            if (slot.isActive() && mouseX >= x && mouseX < x + SLOT_SIZE && mouseY >= y && mouseY < y + SLOT_SIZE) {
                return slot;
            }
        }
        return null;
    }

    /** Widgets, then slot items (and the carried stack at the mouse), then the labels. */
    @Override
    public void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractContents(graphics, mouseX, mouseY, partialTick);
        hoveredSlot = slotAt(mouseX, mouseY);
        for (Slot slot : menu.slots) {
            if (slot.isActive() && slot.hasItem()) {
                graphics.item(slot.getItem(), leftPos + slot.x, topPos + slot.y);
            }
        }
        ItemStack carried = menu.getCarried();
        if (!carried.isEmpty()) {
            graphics.item(carried, mouseX - SLOT_SIZE / 2, mouseY - SLOT_SIZE / 2);
        }
        graphics.pose().pushMatrix();
        graphics.pose().translate(leftPos, topPos);
        extractLabels(graphics, mouseX, mouseY);
        graphics.pose().popMatrix();
    }

    /** The title and the inventory title, relative to the panel corner. */
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        graphics.text(font, title, titleLabelX, titleLabelY, 0xFF404040, false);
        graphics.text(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0xFF404040, false);
    }

    /** The hovered slot's item name, when nothing is carried. */
    protected void extractTooltip(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        if (menu.getCarried().isEmpty() && hoveredSlot != null && hoveredSlot.hasItem()) {
            graphics.setTooltipForNextFrame(font, hoveredSlot.getItem().getHoverName(), mouseX, mouseY);
        }
    }
}
