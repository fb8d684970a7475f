/*
 * Client-side screen for the sounding table menu. It draws the memory list, a vertical ruler with
 * two handles, an extract button, a glow around the result slot and a turning chart preview on the
 * stage. Each user choice becomes an inventory button click whose id comes from SoundingTablePlan.
 * The screen then reads the resulting state back from the menu: memories, selected slot, lowestY,
 * highestY, floor, ceiling, canExtract and canReturn. Ruler drags are kept locally in pendingValue
 * and shown at once, but sent at most every third tick and flushed on release. containerTick
 * advances the spin and animation counters that every glow and the idle stage rotation read.
 */
package dev.telvivio.echoesbeneath.client.screen;

import dev.telvivio.echoesbeneath.EchoesBeneath;
import dev.telvivio.echoesbeneath.chart.EchoChartPreview;
import dev.telvivio.echoesbeneath.client.chart.ClientChartShapes;
import dev.telvivio.echoesbeneath.client.chart.EchoChartModel;
import dev.telvivio.echoesbeneath.client.config.EchoClientConfig;
import dev.telvivio.echoesbeneath.memory.EchoMemoryReference;
import dev.telvivio.echoesbeneath.memory.EchoTextFormat;
import dev.telvivio.echoesbeneath.menu.SoundingTableLayout;
import dev.telvivio.echoesbeneath.menu.SoundingTableMenu;
import dev.telvivio.echoesbeneath.menu.SoundingTablePlan;
import dev.telvivio.echoesbeneath.registry.EchoSounds;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;

public class SoundingTableScreen extends AbstractContainerScreen<SoundingTableMenu> {
    private static final Identifier TEXTURE = EchoesBeneath.id("textures/gui/sounding_table.png");
    /**
     * Colours are packed ARGB ints; the top byte is alpha.
     */
    private static final int INK = 0xFFB4C4C2;
    private static final int DIM = 0xFF68767A;
    private static final int TITLE = 0xFFC8DCDA;
    private static final int SELECTED_INK = 0xFFE8FFFF;
    private static final int BAND = 0x5529DFEB;
    private static final int ROW_CHOSEN = 0xFF1B3238;
    private static final int ROW_HOVER = 0xFF232B2C;
    private static final int EDGE = 0xFF29DFEB;
    private static final int EDGE_SPENT = 0xFF2C3334;
    private static final int HANDLE_FACE = 0xFFE8FFFF;
    private static final int BUTTON_READY = 0xFF2F3637;
    private static final int BUTTON_HOVER = 0xFF3A4344;
    private static final int BUTTON_SPENT = 0xFF202526;
    /**
     * At 0.6 degrees per tick, the idle stage makes one full turn every 600 ticks.
     */
    private static final float SPIN_DEGREES_PER_TICK = 0.6F;
    private static final float TILT_DEGREES = 22.0F;
    private static final float STAGE_FILL = 0.72F;
    private static final int STAGE_LABEL_INSET = 4;
    private static final float TURN_PER_PIXEL = 1.6F;
    private static final float MIN_PITCH_DEGREES = -80.0F;
    private static final float MAX_PITCH_DEGREES = 80.0F;
    private static final float OVER_STAGE_Z = 320.0F;
    private static final int TICKS_BETWEEN_DRAGS = 3;
    private static final float PULSE_PERIOD_TICKS = 48.0F;
    private static final float PULSE_BASE = 0.18F;
    private static final float PULSE_SWING = 0.82F;
    /**
     * 4608 is exactly 96 pulse periods of 48 ticks, so wrapping animation to zero leaves the sine
     * pulse without a visible jump.
     */
    private static final float ANIMATION_CYCLE_TICKS = 4608.0F;
    private static final int BRACKET_LENGTH = 7;
    private static final int EDGE_RGB = 0xFF29DFEB;
    private static final float DENIED_PITCH = 0.65F;
    private static final float DENIED_VOLUME = 0.7F;

    /**
     * Idle stage yaw in degrees, kept in [0, 360) by containerTick.
     */
    private float spin;
    private float animation;
    /**
     * Yaw and pitch set by dragging the stage; they are only used once turnedByHand is true.
     */
    private float heldYaw;
    private float heldPitch = TILT_DEGREES;
    /**
     * Set on the first press on the stage and never cleared, so the idle spin stops for the rest
     * of this screen's life.
     */
    private boolean turnedByHand;
    /**
     * Which ruler handle is being dragged: -1 none, 0 the lowest handle, 1 the highest handle.
     */
    private int dragging = -1;
    // Integer.MIN_VALUE marks "no ruler value waiting to be sent"
    private int pendingValue = Integer.MIN_VALUE;
    /**
     * Ticks counted since the last ruler send; it only advances while a value is pending.
     */
    private int sinceSent;
    /**
     * True between a press on the stage and the next release; while set, drags rotate the chart
     * instead of moving a handle.
     */
    private boolean turningStage;

    public SoundingTableScreen(SoundingTableMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, SoundingTableLayout.PANEL_WIDTH, SoundingTableLayout.PANEL_HEIGHT);
    }

    @Override
    protected void init() {
        super.init();
        titleLabelX = SoundingTableLayout.TITLE_X;
        titleLabelY = SoundingTableLayout.TITLE_Y;
        inventoryLabelX = SoundingTableLayout.INVENTORY_LABEL_X;
        inventoryLabelY = SoundingTableLayout.INVENTORY_LABEL_Y;
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        // Wrapping by subtracting 360 keeps the float small, so adding 0.6 does not lose precision
        // over a long session.
        spin += SPIN_DEGREES_PER_TICK;
        if (spin >= 360.0F) spin -= 360.0F;
        animation += 1.0F;
        if (animation >= ANIMATION_CYCLE_TICKS) animation = 0.0F;
        // Throttle ruler updates while dragging
        if (pendingValue != Integer.MIN_VALUE && ++sinceSent >= TICKS_BETWEEN_DRAGS) {
            // sendWindow reads dragging to pick the lowest or highest button, so this relies on
            // dragging still naming the handle that produced pendingValue.
            sendWindow(pendingValue);
            pendingValue = Integer.MIN_VALUE;
            sinceSent = 0;
        }
    }

    /**
     * Returns a brightness from 0.18 to 1.0 that follows a sine wave with a 48-tick period, using
     * partialTick for smooth frames; when table animations are off it holds the midpoint 0.18 +
     * 0.41 = 0.59.
     */
    private float pulse(float partialTick) {
        if (!EchoClientConfig.values().tableAnimations()) return PULSE_BASE + PULSE_SWING * 0.5F;
        double phase = ((animation + partialTick) / PULSE_PERIOD_TICKS) * Math.PI * 2.0;
        return PULSE_BASE + PULSE_SWING * (float) ((Math.sin(phase) + 1.0) * 0.5);
    }

    /**
     * Turns a strength into the cyan 0x29DFEB with that strength as alpha; e.g. 0.5 gives
     * round(127.5) = 128, so the colour is 0x8029DFEB. Values outside 0..1 are clamped first.
     */
    private static int glow(float strength) {
        return (Math.round(Mth.clamp(strength, 0.0F, 1.0F) * 255.0F) << 24) | 0x0029DFEB;
    }

    /**
     * Hit test in panel-local coordinates: the mouse is shifted by leftPos/topPos, the left and
     * top edges are inclusive and the right and bottom edges are exclusive.
     */
    private boolean over(int mouseX, int mouseY, int x, int y, int width, int height) {
        int localX = mouseX - leftPos;
        int localY = mouseY - topPos;
        return localX >= x && localX < x + width && localY >= y && localY < y + height;
    }

    private boolean overRow(int mouseX, int mouseY, int index) {
        return over(mouseX, mouseY, SoundingTableLayout.LIST_X, SoundingTableLayout.rowY(index),
            SoundingTableLayout.LIST_WIDTH, SoundingTableLayout.ROW_HEIGHT);
    }

    private boolean overExtract(int mouseX, int mouseY) {
        return over(mouseX, mouseY, SoundingTableLayout.EXTRACT_X, SoundingTableLayout.EXTRACT_Y,
            SoundingTableLayout.EXTRACT_WIDTH, SoundingTableLayout.EXTRACT_HEIGHT);
    }

    private boolean overStage(int mouseX, int mouseY) {
        return over(mouseX, mouseY, SoundingTableLayout.STAGE_X, SoundingTableLayout.STAGE_Y,
            SoundingTableLayout.STAGE_WIDTH, SoundingTableLayout.STAGE_HEIGHT);
    }

    private boolean overRuler(int mouseX, int mouseY) {
        // The ruler's hit area uses a fixed x of 193 and width of 18 rather than RULER_X and
        // RULER_WIDTH.
        return over(mouseX, mouseY, 193, SoundingTableLayout.RULER_Y, 18, SoundingTableLayout.RULER_HEIGHT);
    }

    /**
     * Maps a screen mouse Y to a ruler value over an 85-pixel span, where the top of the span is
     * the ceiling. E.g. floor 0, ceiling 100, mouse 17 pixels below RULER_Y: fraction = 1 - 17/85
     * = 0.8, giving 80. Clicks above or below the span clamp to the ceiling or the floor.
     */
    private int rulerValue(double mouseY) {
        float span = 85.0F;
        float fraction = 1f - Mth.clamp(((float) mouseY - topPos - SoundingTableLayout.RULER_Y) / span, 0f, 1f);
        return Math.round(menu.floor() + fraction * (menu.ceiling() - menu.floor()));
    }

    /**
     * Inverse of rulerValue, returning a panel-local Y. E.g. 80 with floor 0 and ceiling 100 gives
     * RULER_Y + round(0.2 * 85) = RULER_Y + 17. Math.max(1, …) avoids dividing by zero when floor
     * equals ceiling.
     */
    private int rulerY(int worldY) {
        float span = Math.max(1, menu.ceiling() - menu.floor());
        float fraction = Mth.clamp((worldY - menu.floor()) / span, 0f, 1f);
        return SoundingTableLayout.RULER_Y + Math.round((1f - fraction) * 85.0F);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubled) {
        double mouseX = event.x();
        double mouseY = event.y();
        int button = event.button();
        // Only the left button is handled here, and the regions are tested in order: rows, then
        // the extract button, then the stage, then the ruler. Any other click falls through to the
        // slot handling in the superclass.
        if (button == 0) {
            List<EchoMemoryReference> memories = menu.memories();
            for (int index = 0; index < memories.size(); index++) {
                if (overRow((int) mouseX, (int) mouseY, index)) {
                    press(SoundingTablePlan.selectButton(index));
                    return true;
                }
            }
            if (overExtract((int) mouseX, (int) mouseY)) {
                // Extract also acts as put back, so it is live when either is allowed; otherwise
                // only the deny sound plays and nothing is sent.
                if (menu.canExtract() || menu.canReturn()) press(SoundingTablePlan.EXTRACT);
                else deny();
                return true;
            }
            if (overStage((int) mouseX, (int) mouseY)) {
                turningStage = true;
                if (!turnedByHand) {
                    turnedByHand = true;
                    // Starting from the current idle angle keeps the chart from snapping when
                    // manual control takes over.
                    heldYaw = spin;
                }
                return true;
            }
            if (overRuler((int) mouseX, (int) mouseY)) {
                // Discards any unsent value, because it may belong to the other handle and
                // sendWindow would send it under the new dragging value.
                pendingValue = Integer.MIN_VALUE;
                // Grab whichever handle is nearer to the click
                dragging = Math.abs(rulerY(menu.lowestY()) - (mouseY - topPos))
                    <= Math.abs(rulerY(menu.highestY()) - (mouseY - topPos)) ? 0 : 1;
                dragTo(mouseY);
                return true;
            }
        }
        return super.mouseClicked(event, doubled);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        double mouseY = event.y();
        if (turningStage) {
            // Yaw is left unbounded, while pitch is clamped to ±80 degrees so the chart cannot
            // flip over.
            heldYaw += (float) dragX * TURN_PER_PIXEL;
            heldPitch = Mth.clamp(heldPitch + (float) dragY * TURN_PER_PIXEL, MIN_PITCH_DEGREES, MAX_PITCH_DEGREES);
            return true;
        }
        if (dragging >= 0) {
            dragTo(mouseY);
            return true;
        }
        return super.mouseDragged(event, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Flushes the last pending ruler value before dragging is reset, since sendWindow needs
        // dragging to pick the right button.
        if (pendingValue != Integer.MIN_VALUE) {
            sendWindow(pendingValue);
            pendingValue = Integer.MIN_VALUE;
        }
        dragging = -1;
        turningStage = false;
        return super.mouseReleased(event);
    }

    /**
     * Keeps the handles from crossing: the lowest handle is capped at the shown highest and the
     * highest is floored at the shown lowest. A value equal to what is already shown is dropped,
     * so it queues no redundant send.
     */
    private void dragTo(double mouseY) {
        int value = dragging == 0 ? Math.min(rulerValue(mouseY), shownHighest()) : Math.max(rulerValue(mouseY), shownLowest());
        if (value == (dragging == 0 ? shownLowest() : shownHighest())) return;
        pendingValue = value;
    }

    /**
     * While the lowest handle has an unsent value, that value is shown instead of the menu's, so
     * the ruler and label follow the mouse before the server answers.
     */
    private int shownLowest() {
        return dragging == 0 && pendingValue != Integer.MIN_VALUE ? pendingValue : menu.lowestY();
    }

    private int shownHighest() {
        return dragging == 1 && pendingValue != Integer.MIN_VALUE ? pendingValue : menu.highestY();
    }

    /**
     * The button id carries the value relative to menu.floor(), built by SoundingTablePlan; the
     * lowest and highest handles use different id builders.
     */
    private void sendWindow(int value) {
        press(dragging == 0
            ? SoundingTablePlan.lowestButton(value, menu.floor())
            : SoundingTablePlan.highestButton(value, menu.floor()));
        sinceSent = 0;
    }

    private void press(int buttonId) {
        // Without a game mode there is nowhere to send the click, so the call does nothing and no
        // click sound plays.
        if (minecraft == null || minecraft.gameMode == null) return;
        minecraft.gameMode.handleInventoryButtonClick(menu.containerId, buttonId);
        minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
    }

    private void deny() {
        if (minecraft == null) return;
        minecraft.getSoundManager().play(SimpleSoundInstance.forUI(EchoSounds.TABLE_DENY, DENIED_PITCH, DENIED_VOLUME));
    }

    @Override
    public void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Draw order matters: the background texture goes first, then the rows, ruler, button,
        // stage and glows over it, and super draws slots and items last so they sit on top.
        graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, leftPos, topPos, 0, 0, imageWidth, imageHeight, 256, 256);
        renderRows(graphics, mouseX, mouseY, partialTick);
        renderRuler(graphics, partialTick);
        renderExtract(graphics, mouseX, mouseY, partialTick);
        renderStage(graphics, partialTick);
        renderStageEdge(graphics, partialTick);
        renderResultGlow(graphics, partialTick);
        super.extractContents(graphics, mouseX, mouseY, partialTick);
    }

    private void renderResultGlow(GuiGraphicsExtractor graphics, float partialTick) {
        // Glow only while the menu holds a chart; it is a 20-pixel square outline starting two
        // pixels up and left of the result slot, with alpha running from 0.25 to 1.0 as pulse
        // rises.
        if (menu.chart().isEmpty()) return;
        int x = leftPos + SoundingTableLayout.RESULT_SLOT_X - 2;
        int y = topPos + SoundingTableLayout.RESULT_SLOT_Y - 2;
        int size = 20;
        int lit = glow(0.25F + pulse(partialTick) * 0.75F);
        graphics.fill(x, y, x + size, y + 1, lit);
        graphics.fill(x, y + size - 1, x + size, y + size, lit);
        graphics.fill(x, y, x + 1, y + size, lit);
        graphics.fill(x + size - 1, y, x + size, y + size, lit);
    }

    private void renderStageEdge(GuiGraphicsExtractor graphics, float partialTick) {
        int x = leftPos + SoundingTableLayout.STAGE_X;
        int y = topPos + SoundingTableLayout.STAGE_Y;
        int width = SoundingTableLayout.STAGE_WIDTH;
        int height = SoundingTableLayout.STAGE_HEIGHT;
        int lit = glow(pulse(partialTick));
        // Draws an L-shaped bracket of BRACKET_LENGTH pixels at each of the four stage corners,
        // one pixel per step on each arm, rather than a full border.
        for (int step = 0; step < BRACKET_LENGTH; step++) {
            graphics.fill(x + step, y, x + step + 1, y + 1, lit);
            graphics.fill(x + width - step - 1, y, x + width - step, y + 1, lit);
            graphics.fill(x + step, y + height - 1, x + step + 1, y + height, lit);
            graphics.fill(x + width - step - 1, y + height - 1, x + width - step, y + height, lit);
            graphics.fill(x, y + step, x + 1, y + step + 1, lit);
            graphics.fill(x + width - 1, y + step, x + width, y + step + 1, lit);
            graphics.fill(x, y + height - step - 1, x + 1, y + height - step, lit);
            graphics.fill(x + width - 1, y + height - step - 1, x + width, y + height - step, lit);
        }
    }

    private void renderRows(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        List<EchoMemoryReference> memories = menu.memories();
        for (int index = 0; index < memories.size(); index++) {
            boolean chosen = index == menu.selectedSlot();
            boolean hovered = overRow(mouseX, mouseY, index);
            // Only the selected or hovered row gets a fill; if both apply, the selected colour
            // wins. Row text is drawn later in extractLabels.
            if (!chosen && !hovered) continue;
            int x = leftPos + SoundingTableLayout.LIST_X;
            int y = topPos + SoundingTableLayout.rowY(index);
            int width = SoundingTableLayout.LIST_WIDTH;
            int height = SoundingTableLayout.ROW_HEIGHT;
            graphics.fill(x + 1, y + 1, x + width - 1, y + height - 1,
                chosen ? ROW_CHOSEN : ROW_HOVER);
            if (chosen) {
                int lit = glow(0.35F + pulse(partialTick) * 0.65F);
                graphics.fill(x, y, x + width, y + 1, lit);
                graphics.fill(x, y + height - 1, x + width, y + height, lit);
                graphics.fill(x, y, x + 1, y + height, lit);
                graphics.fill(x + width - 1, y, x + width, y + height, lit);
            }
        }
    }

    private void renderRuler(GuiGraphicsExtractor graphics, float partialTick) {
        // The ruler is hidden unless the selected slot points at an existing memory.
        if (chosen() == null) return;
        int x = leftPos + SoundingTableLayout.RULER_X;
        int width = SoundingTableLayout.RULER_WIDTH;
        graphics.fill(x + 1, topPos + SoundingTableLayout.RULER_Y,
            x + width - 1, topPos + SoundingTableLayout.RULER_Y + SoundingTableLayout.RULER_HEIGHT, BAND);
        // Higher values map to smaller Y, so the window's top comes from the highest value; the +1
        // on the fill makes it reach the bottom handle's row.
        int windowTop = topPos + rulerY(shownHighest());
        int windowBottom = topPos + rulerY(shownLowest());
        graphics.fill(x + 2, windowTop, x + width - 2, windowBottom + 1, glow(0.4F + pulse(partialTick) * 0.6F));
        handle(graphics, windowTop);
        handle(graphics, windowBottom);
    }

    private void handle(GuiGraphicsExtractor graphics, int y) {
        int x = leftPos + SoundingTableLayout.RULER_X - 2;
        graphics.fill(x, y - 1, x + SoundingTableLayout.HANDLE_WIDTH, y + SoundingTableLayout.HANDLE_HEIGHT - 1, EDGE);
        graphics.fill(x + 1, y, x + SoundingTableLayout.HANDLE_WIDTH - 1, y + 1, HANDLE_FACE);
    }

    private void renderExtract(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        boolean ready = menu.canExtract() || menu.canReturn();
        // Hover only brightens the button when it is ready, so a spent button does not react to
        // the mouse.
        boolean hovered = ready && overExtract(mouseX, mouseY);
        int x = leftPos + SoundingTableLayout.EXTRACT_X;
        int y = topPos + SoundingTableLayout.EXTRACT_Y;
        int width = SoundingTableLayout.EXTRACT_WIDTH;
        int height = SoundingTableLayout.EXTRACT_HEIGHT;
        graphics.fill(x + 1, y + 1, x + width - 1, y + height - 1,
            ready ? (hovered ? BUTTON_HOVER : BUTTON_READY) : BUTTON_SPENT);
        int edge = ready ? glow(0.3F + pulse(partialTick) * 0.7F) : EDGE_SPENT;
        graphics.fill(x, y, x + width, y + 1, edge);
        graphics.fill(x, y + height - 1, x + width, y + height, edge);
        graphics.fill(x, y, x + 1, y + height, edge);
        graphics.fill(x + width - 1, y, x + width, y + height, edge);
    }

    private void renderStage(GuiGraphicsExtractor graphics, float partialTick) {
        // Nothing is drawn while the menu-preview chart shape has not been built or is empty.
        EchoChartModel model = ClientChartShapes.of(EchoChartPreview.MENU_TARGET);
        if (model == null || model.size() == 0) return;
        int centreX = leftPos + SoundingTableLayout.STAGE_X + 57;
        int centreY = topPos + SoundingTableLayout.STAGE_Y + 43;
        int left = leftPos + SoundingTableLayout.STAGE_X + 1;
        int top = topPos + SoundingTableLayout.STAGE_Y + 1;
        int right = leftPos + SoundingTableLayout.STAGE_X + SoundingTableLayout.STAGE_WIDTH - 1;
        int bottom = topPos + SoundingTableLayout.STAGE_Y + SoundingTableLayout.STAGE_HEIGHT - 1;
        // Scales the model so its widest extent spans 72% of the stage height; e.g. a model 10
        // wide on a 100-pixel-high stage gets scale 7.2.
        float scale = SoundingTableLayout.STAGE_HEIGHT * STAGE_FILL / model.widest();
        // The chart goes in as a picture-in-picture state clipped to the stage interior, one pixel
        // inside its edge. Once turned by hand it uses the held angles; before that it uses the
        // fixed tilt and the spin interpolated by partialTick.
        graphics.guiRenderState.addPicturesInPictureState(new EchoChartStageRenderState(
            model, left, right, top, bottom, scale,
            turnedByHand ? heldPitch : TILT_DEGREES,
            turnedByHand ? heldYaw : spin + SPIN_DEGREES_PER_TICK * partialTick,
            new ScreenRectangle(left, top, right - left, bottom - top)));
    }

    /**
     * Returns null when nothing valid is selected, e.g. a selected slot of -1 or an index past the
     * end of the list.
     */
    private EchoMemoryReference chosen() {
        List<EchoMemoryReference> memories = menu.memories();
        int index = menu.selectedSlot();
        return index >= 0 && index < memories.size() ? memories.get(index) : null;
    }

    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // Coordinates here are panel-local: titleLabelX and the row positions carry no
        // leftPos/topPos, unlike the fills drawn above.
        graphics.text(font, title, titleLabelX, titleLabelY, TITLE, true);
        graphics.text(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, INK, true);

        List<EchoMemoryReference> memories = menu.memories();
        // The missing-lens message takes priority over the empty-list message, and only one of
        // them shows.
        if (menu.lens().isEmpty()) {
            centred(graphics, Component.translatable("sounding.echoes_beneath.no_lens"), DIM);
        } else if (memories.isEmpty()) {
            centred(graphics, Component.translatable("sounding.echoes_beneath.no_memories"), DIM);
        }

        for (int index = 0; index < memories.size(); index++) {
            EchoMemoryReference memory = memories.get(index);
            int colour = index == menu.selectedSlot() ? SELECTED_INK : INK;
            int y = SoundingTableLayout.rowY(index) + 4;
            graphics.text(font, EchoTextFormat.romanSlot(memory.slot()), 13, y, colour, true);
            Component clock = Component.literal(EchoTextFormat.clock(memory.durationTicks()));
            // Right-aligns each memory's duration so every clock ends at x 65 whatever its width.
            int clockX = 65 - font.width(clock);
            graphics.text(font, clock, clockX, y, DIM, true);
        }

        if (chosen() != null) {
            // Shows the live values from shownLowest/shownHighest, so the label changes during a
            // drag before the server confirms.
            Component window = Component.translatable("sounding.echoes_beneath.window",
                shownLowest(), shownHighest());
            graphics.pose().pushMatrix();
            graphics.pose().translate(0, 0);
            graphics.text(font, window, 80, 93, DIM, true);
            graphics.pose().popMatrix();
        }

        boolean ready = menu.canExtract() || menu.canReturn();
        // Put back replaces extract whenever canReturn is true; the label is greyed when neither
        // action is allowed.
        Component extract = Component.translatable(menu.canReturn()
            ? "sounding.echoes_beneath.put_back" : "sounding.echoes_beneath.extract")
            .withStyle(ready ? ChatFormatting.WHITE : ChatFormatting.DARK_GRAY);
        graphics.text(font, extract,
            SoundingTableLayout.EXTRACT_X + (SoundingTableLayout.EXTRACT_WIDTH - font.width(extract)) / 2,
            112, 0xFFFFFFFF, true);
    }

    /**
     * Centres the text horizontally across the stage width at a fixed panel-local height.
     */
    private void centred(GuiGraphicsExtractor graphics, Component text, int colour) {
        int x = SoundingTableLayout.STAGE_X;
        int y = 57;
        graphics.pose().pushMatrix();
        graphics.pose().translate(0, 0);
        graphics.text(font, text, x + (SoundingTableLayout.STAGE_WIDTH - font.width(text)) / 2, y, colour, true);
        graphics.pose().popMatrix();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        extractTooltip(graphics, mouseX, mouseY);
        // Slot tooltips take precedence; the button hint shows only when no slot is hovered and
        // changes text when the button would put back.
        if (hoveredSlot == null && overExtract(mouseX, mouseY)) {
            graphics.setTooltipForNextFrame(font,
                Component.translatable(menu.canReturn()
                    ? "sounding.echoes_beneath.put_back_hint"
                    : "sounding.echoes_beneath.warning"),
                mouseX, mouseY);
        }
    }
}
