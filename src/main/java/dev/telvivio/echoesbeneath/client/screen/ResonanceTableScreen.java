package dev.telvivio.echoesbeneath.client.screen;

import dev.telvivio.echoesbeneath.EchoesBeneath;
import dev.telvivio.echoesbeneath.client.config.EchoClientConfig;
import dev.telvivio.echoesbeneath.menu.ResonanceTableLayout;
import dev.telvivio.echoesbeneath.menu.ResonanceTableMenu;
import dev.telvivio.echoesbeneath.menu.ResonanceTablePlan;
import dev.telvivio.echoesbeneath.menu.ResonanceTableUpgrade;
import dev.telvivio.echoesbeneath.registry.EchoSounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.ARGB;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * The Resonance Table screen: four upgrade rows with pips and -/+ steppers, a
 * spinning ring and glowing dial around the result slot, wires that light up
 * while the result slot holds an item, and the level/shard cost of the staged plan.
 */
public class ResonanceTableScreen extends AbstractContainerScreen<ResonanceTableMenu> {
    private static final Identifier TEXTURE = EchoesBeneath.id("textures/gui/resonance_table.png");

    private static final int ROW_HOVER_U = 0;
    private static final int ROW_HOVER_V = 226;

    private static final int MINUS_U = 176;
    private static final int PLUS_U = 188;
    private static final int STATE_NORMAL = 0;
    private static final int STATE_HOVERED = 12;
    private static final int STATE_DISABLED = 24;

    /** Pip for a staged step. */
    private static final int PIP_OWNED_U = 200;
    /** Pip for a step the lens has reached before but that is not staged. */
    private static final int PIP_REMEMBERED_U = 204;
    /** Pip for a step that is neither staged nor remembered. */
    private static final int PIP_EMPTY_U = 208;
    /** Row offset for a staged pip beyond the remembered peak. */
    private static final int PIP_PAID_V = 6;

    /** First row icon; each row's icon is the next 8 px cell. */
    private static final int ICON_U = 212;

    private static final int GLOW_U = 176;
    private static final int GLOW_V = 36;
    private static final int GHOST_U = 208;
    private static final int GHOST_V = 36;
    private static final int INK = -4930366;
    private static final int DIM = -9931142;
    private static final int TITLE = -3613478;
    /** Cost the player can pay. */
    private static final int COST_OK = -8461461;
    /** Cost the player can't pay. */
    private static final int COST_BAD = -2072482;

    private static final float PULSE_PERIOD_TICKS = 46.0f;
    private static final float PULSE_BASE = 0.30f;
    private static final float PULSE_SWING = 0.22f;
    /** Extra glow while the plan can be applied. */
    private static final float PULSE_READY_BOOST = 0.26f;
    private static final float DENIED_PITCH = 0.65f;
    private static final float DENIED_VOLUME = 0.7f;

    private static final int TOOLTIP_WIDTH = 170;

    // The pips ease toward their target step count instead of jumping.
    private static final float FILL_RATE = 0.28f;
    private static final float FILL_SNAP = 0.02f;

    private static final float CHARGE_RATE = 0.10f;
    private static final float RING_DEGREES_PER_TICK = 0.55f;
    private static final int WIRE_LIT = -14032917;
    private static final int WIRE_HEAD = -1507329;
    private static final int RING_FULL_ALPHA = 255;
    private static final int RING_IDLE_ALPHA = 90;

    /** Share of the charge spent lighting the two feeders before the trunk starts. */
    private static final float FEEDER_PORTION = 0.62f;

    /** Charge at which the wires count as fully lit and the dial starts filling. */
    private static final float WIRES_COMPLETE = 0.999f;
    private static final float DIAL_FILL_RATE = 0.085f;
    private static final float DIAL_DRAIN_RATE = 0.22f;
    private static final float DIAL_IDLE_ALPHA = 0.2f;

    /** Amethyst icon drawn next to the shard cost. */
    private final ItemStack amethystGhost = new ItemStack(Items.AMETHYST_SHARD);

    /** Eased step count per row, as drawn. */
    private final float[] shown = new float[ResonanceTableLayout.ROW_COUNT];
    /** Tick counter within one pulse period. */
    private float animation;
    /** Eased 0..1: whether the result slot holds an item. */
    private float charge;
    /** 0..1 fill of the dial; climbs once the wires are lit and drains otherwise. */
    private float dialFill;
    /** Ring rotation in degrees, advanced only while the dial holds some fill. */
    private float spin;

    public ResonanceTableScreen(ResonanceTableMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, ResonanceTableLayout.PANEL_WIDTH, ResonanceTableLayout.PANEL_HEIGHT);
    }

    @Override
    protected void init() {
        super.init();
        this.titleLabelX = ResonanceTableLayout.TITLE_X;
        this.titleLabelY = ResonanceTableLayout.TITLE_Y;
        this.inventoryLabelX = ResonanceTableLayout.INVENTORY_LABEL_X;
        this.inventoryLabelY = ResonanceTableLayout.INVENTORY_LABEL_Y;
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        this.animation += 1.0f;
        if (this.animation >= PULSE_PERIOD_TICKS) {
            // Subtracting the period instead of resetting to 0 keeps the phase, so animation stays
            // in [0, 46).
            this.animation -= PULSE_PERIOD_TICKS;
        }

        // No lens -> everything targets 0 and the bars settle empty.
        for (int i = 0; i < this.shown.length; i++) {
            float target = this.menu.lens().isEmpty()
                    ? 0.0f
                    : ResonanceTableUpgrade.fromIndex(i).stepsOf(this.menu.targetUpgrades());
            // Each tick closes 28% of the remaining gap, and the snap below makes the value land
            // on the target exactly. For example, going from 0 to 3 reads 0.84, 1.44, 1.88, and so
            // on.
            this.shown[i] += (target - this.shown[i]) * FILL_RATE;
            if (Math.abs(target - this.shown[i]) < FILL_SNAP) {
                this.shown[i] = target;
            }
        }

        // Slot 2 is the result slot. Charge aims at 1 while it holds any item.
        float target = this.menu.slots.get(ResonanceTableMenu.RESULT_SLOT).getItem().isEmpty() ? 0.0f : 1.0f;
        this.charge += (target - this.charge) * CHARGE_RATE;
        if (Math.abs(target - this.charge) < FILL_SNAP) {
            this.charge = target;
        }

        // The charge snaps to exactly 1.0 once it is within FILL_SNAP of it, so this threshold is
        // reached rather than approached forever. From then on the dial needs about 12 ticks to
        // fill (1 / 0.085), and once charge drops below 0.999 it drains in 5 ticks (1 / 0.22).
        if (this.charge >= WIRES_COMPLETE) {
            this.dialFill = Math.min(1.0f, this.dialFill + DIAL_FILL_RATE);
        } else {
            this.dialFill = Math.max(0.0f, this.dialFill - DIAL_DRAIN_RATE);
        }
        if (this.dialFill > 0.0f) {
            this.spin += RING_DEGREES_PER_TICK;
            // Wrapping keeps spin in [0, 360) so the float never grows without bound.
            if (this.spin >= 360.0f) {
                this.spin -= 360.0f;
            }
        }
    }

    private boolean over(int mouseX, int mouseY, int x, int y, int w, int h) {
        int lx = mouseX - this.leftPos;
        int ly = mouseY - this.topPos;
        // The ranges are half-open in panel-relative coordinates, so two rectangles that touch
        // never both match.
        return lx >= x && lx < x + w && ly >= y && ly < y + h;
    }

    private boolean overRow(int mouseX, int mouseY, int row) {
        return this.over(mouseX, mouseY, ResonanceTableLayout.ROW_X, ResonanceTableLayout.rowY(row),
                ResonanceTableLayout.ROW_WIDTH, ResonanceTableLayout.ROW_HEIGHT);
    }

    private boolean overButton(int mouseX, int mouseY, int row, boolean plus) {
        // These x offsets must stay in step with renderButton, or the hit box and the drawn button
        // drift apart.
        int x = plus ? ResonanceTableLayout.PLUS_X : ResonanceTableLayout.MINUS_X;
        return this.over(mouseX, mouseY, x, ResonanceTableLayout.rowY(row) + ResonanceTableLayout.BUTTON_Y_OFFSET,
                ResonanceTableLayout.BUTTON_SIZE, ResonanceTableLayout.BUTTON_SIZE);
    }

    private boolean overResult(int mouseX, int mouseY) {
        return this.over(mouseX, mouseY, ResonanceTableLayout.RESULT_SLOT_X, ResonanceTableLayout.RESULT_SLOT_Y,
                ResonanceTableLayout.SLOT_SIZE, ResonanceTableLayout.SLOT_SIZE);
    }

    private boolean allowed(ResonanceTableUpgrade upgrade, boolean plus) {
        return plus ? this.menu.canIncrease(upgrade) : this.menu.canDecrease(upgrade);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mx = event.x();
        double my = event.y();

        if (event.button() == 0) {
            for (int row = 0; row < ResonanceTableLayout.ROW_COUNT; row++) {
                ResonanceTableUpgrade upgrade = ResonanceTableUpgrade.fromIndex(row);
                for (boolean plus : new boolean[] {false, true}) {
                    if (!this.overButton((int) mx, (int) my, row, plus)) {
                        continue;
                    }
                    // An end of the ladder is a boundary, not a control.
                    if (this.allowed(upgrade, plus)) {
                        // The button id goes to the server through handleInventoryButtonClick. The
                        // click sound plays only once it has actually been sent.
                        this.press(ResonanceTableUpgrade.buttonId(row, plus));
                    }
                    // The click is consumed even when the button is disabled, so it never falls
                    // through to the slot handling in super.
                    return true;
                }
            }

            // Clicking a result the player can't afford plays the deny sound instead.
            if (this.overResult((int) mx, (int) my)
                    && !this.menu.slots.get(ResonanceTableMenu.RESULT_SLOT).getItem().isEmpty()
                    && this.minecraft != null && this.minecraft.player != null
                    && !this.menu.canApply(this.minecraft.player)) {
                this.deny();
                return true;
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    private void press(int buttonId) {
        if (this.minecraft == null || this.minecraft.gameMode == null) {
            return;
        }
        this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, buttonId);
        this.minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0f));
    }

    private void deny() {
        if (this.minecraft == null) {
            return;
        }
        this.minecraft.getSoundManager().play(SimpleSoundInstance.forUI(EchoSounds.TABLE_DENY, DENIED_PITCH, DENIED_VOLUME));
    }

    /** Glow alpha of the dial, oscillating over one pulse period. */
    private float pulse() {
        if (!EchoClientConfig.values().tableAnimations()) {
            // Animations off: hold the middle of the swing.
            return PULSE_BASE + PULSE_SWING * 0.5f;
        }
        double phase = (this.animation / PULSE_PERIOD_TICKS) * Math.PI * 2.0;
        // The sine is mapped to 0..1, so the glow alpha swings between 0.30 and 0.52. With the
        // ready boost it peaks at 0.78.
        return PULSE_BASE + PULSE_SWING * (float) ((Math.sin(phase) + 1.0) * 0.5);
    }

    @Override
    public void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, this.leftPos, this.topPos, 0.0f, 0.0f,
                this.imageWidth, this.imageHeight, 256, 256);

        // Draw order matters here. The ghost goes first, then the ring, then the wires, and the
        // dial glow lands over the ring.
        this.renderGhostSlot(graphics);
        this.renderRing(graphics, partialTick);
        this.renderWires(graphics);
        this.renderDialGlow(graphics, partialTick);

        for (int row = 0; row < ResonanceTableLayout.ROW_COUNT; row++) {
            int rowY = this.topPos + ResonanceTableLayout.rowY(row);

            if (this.overRow(mouseX, mouseY, row)) {
                graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, this.leftPos + ResonanceTableLayout.ROW_X,
                        rowY, ROW_HOVER_U, ROW_HOVER_V, ResonanceTableLayout.ROW_WIDTH, ResonanceTableLayout.ROW_HEIGHT,
                        256, 256);
            }

            graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE,
                    this.leftPos + ResonanceTableLayout.ICON_X, rowY + ResonanceTableLayout.ICON_Y_OFFSET,
                    ICON_U + row * 8, 0, ResonanceTableLayout.ICON_SIZE, ResonanceTableLayout.ICON_SIZE, 256, 256);

            this.renderPips(graphics, row, rowY);
            this.renderButton(graphics, mouseX, mouseY, row, false);
            this.renderButton(graphics, mouseX, mouseY, row, true);
        }

        // This is called after the custom layers, so what super draws sits on top of them.
        super.extractContents(graphics, mouseX, mouseY, partialTick);
    }

    /** The amethyst ghost behind the feed slot while it is empty. */
    private void renderGhostSlot(GuiGraphicsExtractor graphics) {
        if (!this.menu.amethyst().isEmpty()) {
            return;
        }
        graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE,
                this.leftPos + ResonanceTableLayout.AMETHYST_SLOT_X,
                this.topPos + ResonanceTableLayout.AMETHYST_SLOT_Y,
                GHOST_U, GHOST_V, ResonanceTableLayout.SLOT_SIZE, ResonanceTableLayout.SLOT_SIZE, 256, 256);
    }

    /**
     * The dial behind the result slot: always drawn at idle, then the lit part is
     * scissored to the current fill. The scissor is the shape.
     */
    private void renderDialGlow(GuiGraphicsExtractor graphics, float partialTick) {
        int size = ResonanceTableLayout.DIAL_GLOW_SIZE;
        // This centres the 32 px dial on panel point (96, 42), putting its corner at (80, 26).
        int x = this.leftPos + ResonanceTableLayout.DIAL_CENTRE_X - size / 2;
        int y = this.topPos + ResonanceTableLayout.DIAL_CENTRE_Y - size / 2;

        this.blitDial(graphics, x, y, DIAL_IDLE_ALPHA);

        float fill = this.filledDial(partialTick);
        if (fill <= 0.0f) {
            return;
        }

        float alpha = this.pulse();
        if (this.minecraft != null && this.minecraft.player != null
                && this.menu.canApply(this.minecraft.player)) {
            alpha += PULSE_READY_BOOST;
        }

        // Lit from the top down to the fill line; round() so a sliver of fill still shows.
        int fillLine = y + Math.round(size * fill);
        // The scissor height is the fill. For example, fill 0.5 lights the top 16 px.
        graphics.enableScissor(x, y, x + size, fillLine);
        // Idle pulse plus boost stays below 1, but the clamp keeps any later tuning in range.
        this.blitDial(graphics, x, y, Math.min(1.0f, alpha));
        graphics.disableScissor();
    }

    /** One dial sprite at the given position, drawn at the given alpha. */
    private void blitDial(GuiGraphicsExtractor graphics, int x, int y, float alpha) {
        graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, x, y, GLOW_U, GLOW_V,
                ResonanceTableLayout.DIAL_GLOW_SIZE, ResonanceTableLayout.DIAL_GLOW_SIZE, 256, 256, ARGB.white(alpha));
    }

    /** The dial fill for this frame, interpolated by the partial tick. */
    private float filledDial(float partialTick) {
        float rate = this.charge >= WIRES_COMPLETE ? DIAL_FILL_RATE : -DIAL_DRAIN_RATE;
        // This applies the same per-tick rate containerTick will use next, so the fill drawn
        // between ticks lands on the next tick's value. For example, dialFill 0.5 with the wires
        // lit and partialTick 0.5 draws 0.5425. The clamp keeps the result in 0..1 at either end.
        return Mth.clamp(this.dialFill + rate * partialTick, 0.0f, 1.0f);
    }

    /** The ring around the result slot, rotated by the accumulated spin. */
    private void renderRing(GuiGraphicsExtractor graphics, float partialTick) {
        float fill = this.filledDial(partialTick);
        // The partial step is added only while dialFill is positive, matching containerTick, so an
        // idle ring stays still instead of jittering between frames.
        float angle = this.spin + (this.dialFill > 0.0f ? RING_DEGREES_PER_TICK * partialTick : 0.0f);
        float alpha = (RING_IDLE_ALPHA + (RING_FULL_ALPHA - RING_IDLE_ALPHA) * fill) / RING_FULL_ALPHA;
        int half = 22;
        float cx = this.leftPos + ResonanceTableLayout.DIAL_CENTRE_X;
        float cy = this.topPos + ResonanceTableLayout.DIAL_CENTRE_Y;
        // Translate to the centre, rotate, then translate back so the sprite turns about the
        // result slot and not the screen origin. The push/pop keeps the rotation from leaking into
        // the wires, dial and rows drawn afterwards.
        graphics.pose().pushMatrix();
        graphics.pose().translate(cx, cy);
        graphics.pose().rotate((float) Math.toRadians(angle));
        graphics.pose().translate(-cx, -cy);
        graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE,
                (int) cx - half, (int) cy - half,
                ResonanceTableLayout.RING_SPRITE_U, ResonanceTableLayout.RING_SPRITE_V,
                ResonanceTableLayout.RING_SPRITE_SIZE, ResonanceTableLayout.RING_SPRITE_SIZE,
                256, 256, ARGB.white(alpha));
        graphics.pose().popMatrix();
    }

    /**
     * The lens and amethyst feeders light first, then the trunk into the dial,
     * both driven by the eased charge.
     */
    private void renderWires(GuiGraphicsExtractor graphics) {
        if (this.charge <= 0.0f) {
            return;
        }
        List<int[]> lens = ResonanceTableLayout.trace(ResonanceTableLayout.FEEDER_FROM_LENS);
        List<int[]> amethyst = ResonanceTableLayout.trace(ResonanceTableLayout.FEEDER_FROM_AMETHYST);
        List<int[]> trunk = ResonanceTableLayout.trace(ResonanceTableLayout.TRUNK_TO_DIAL);
        float feederShare = Math.min(1.0f, this.charge / FEEDER_PORTION);
        // 0.38 is 1 - FEEDER_PORTION, so the trunk reaches full exactly when charge reaches 1. For
        // example, charge 0.81 gives feederShare 1 and trunkShare 0.19 / 0.38 = 0.5. Below 0.62
        // the subtraction is negative and is clamped to 0.
        float trunkShare = Math.max(0.0f, (this.charge - FEEDER_PORTION) / 0.38f);
        this.drawWire(graphics, lens, feederShare);
        this.drawWire(graphics, amethyst, feederShare);
        this.drawWire(graphics, trunk, trunkShare);
    }

    /** Lights the first share of the path's pixels; the last two lit pixels are the bright head. */
    private void drawWire(GuiGraphicsExtractor graphics, List<int[]> pixels, float share) {
        // Rounding can light one pixel more or less than the exact share. For example, a 20-pixel
        // path at share 0.5 lights 10, and pixels 8 and 9 form the head.
        int lit = Math.round(Mth.clamp(share, 0.0f, 1.0f) * pixels.size());
        for (int index = 0; index < lit; index++) {
            int[] cell = pixels.get(index);
            int px = this.leftPos + cell[0];
            int py = this.topPos + cell[1];
            // When lit is 1 or 2, every lit pixel uses the head colour.
            graphics.fill(px, py, px + 1, py + 1, index >= lit - 2 ? WIRE_HEAD : WIRE_LIT);
        }
    }

    /** One pip per step of the row's upgrade. */
    private void renderPips(GuiGraphicsExtractor graphics, int row, int rowY) {
        ResonanceTableUpgrade upgrade = ResonanceTableUpgrade.fromIndex(row);
        int max = upgrade.maxSteps();
        boolean noLens = this.menu.lens().isEmpty();
        // Without a lens all three counts are 0, so every pip draws empty.
        int kept = noLens ? 0 : upgrade.stepsOf(this.menu.peakUpgrades());
        int owned = noLens ? 0 : upgrade.stepsOf(this.menu.targetUpgrades());
        float animated = noLens ? 0.0f : this.shown[row];
        int startX = this.leftPos + ResonanceTableLayout.pipsLeft(max);

        for (int pip = 0; pip < max; pip++) {
            int u = PIP_EMPTY_U;
            int v = 0;
            if (pip < owned) {
                u = PIP_OWNED_U;
                // Staged beyond the remembered peak: this step has to be paid for.
                if (pip >= kept) {
                    v = PIP_PAID_V;
                }
            } else if (pip < kept) {
                u = PIP_REMEMBERED_U;
            }
            // The pitch is 5 px for a 4 px pip, leaving a 1 px gap between pips.
            int x = startX + pip * 5;
            int y = rowY + ResonanceTableLayout.PIP_Y_OFFSET;
            // Here the eased count acts only as a threshold; the lit pip is drawn at full
            // strength. For example, with animated 2.4, pips 0 to 2 show lit and pip 3 shows only
            // the empty sprite.
            float alpha = Mth.clamp(animated - pip, 0.0f, 1.0f);
            // Empty pips have nothing to ease in, so they are never treated as ghosts.
            boolean ghost = u != PIP_EMPTY_U && alpha < 1.0f;
            if (ghost) {
                // Not yet reached by the easing: draw the empty pip, and skip the lit one until reached.
                graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, x, y, PIP_EMPTY_U, 0,
                        ResonanceTableLayout.PIP_WIDTH, ResonanceTableLayout.PIP_HEIGHT, 256, 256);
                if (alpha <= 0.0f) {
                    continue;
                }
            }
            graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, x, y, u, v,
                    ResonanceTableLayout.PIP_WIDTH, ResonanceTableLayout.PIP_HEIGHT, 256, 256);
        }
    }

    private void renderButton(GuiGraphicsExtractor graphics, int mouseX, int mouseY, int row, boolean plus) {
        ResonanceTableUpgrade upgrade = ResonanceTableUpgrade.fromIndex(row);
        // A disabled button ignores hover.
        int state = STATE_DISABLED;
        if (this.allowed(upgrade, plus)) {
            state = this.overButton(mouseX, mouseY, row, plus) ? STATE_HOVERED : STATE_NORMAL;
        }
        int x = plus ? ResonanceTableLayout.PLUS_X : ResonanceTableLayout.MINUS_X;

        graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE,
                this.leftPos + x, this.topPos + ResonanceTableLayout.rowY(row) + ResonanceTableLayout.BUTTON_Y_OFFSET,
                plus ? PLUS_U : MINUS_U, state, ResonanceTableLayout.BUTTON_SIZE, ResonanceTableLayout.BUTTON_SIZE,
                256, 256);
    }

    /**
     * Coordinates here are relative to the panel. extractContents, by contrast, adds leftPos and
     * topPos itself.
     */
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        graphics.text(this.font, this.title, this.titleLabelX, this.titleLabelY, TITLE, true);
        graphics.text(this.font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY, INK, true);

        for (int row = 0; row < ResonanceTableLayout.ROW_COUNT; row++) {
            ResonanceTableUpgrade upgrade = ResonanceTableUpgrade.fromIndex(row);
            Component name = Component.translatable(upgrade.nameKey());
            graphics.text(this.font, name, ResonanceTableLayout.LABEL_X,
                    ResonanceTableLayout.rowY(row) + ResonanceTableLayout.LABEL_Y_OFFSET,
                    INK, true);
        }

        this.renderCost(graphics);
    }

    /** The level cost right-aligned above its label, and the shard cost beside an amethyst icon. */
    private void renderCost(GuiGraphicsExtractor graphics) {
        if (this.menu.lens().isEmpty()) {
            return;
        }
        ResonanceTablePlan plan = this.menu.plan();
        // Nothing is shown when the staged plan equals the current state or costs nothing.
        if (!plan.changed() || plan.isFree()) {
            return;
        }

        // With no player present, the cost shows as unaffordable.
        boolean affordable = this.minecraft != null && this.minecraft.player != null
                && this.menu.canApply(this.minecraft.player);

        int colour = affordable ? COST_OK : COST_BAD;
        Component levelCost = Component.literal(Integer.toString(plan.experienceLevels()));
        this.drawRight(graphics, levelCost, ResonanceTableLayout.COST_Y, colour);

        Component levels = Component.translatable("upgrade.echoes_beneath.levels");
        this.drawRight(graphics, levels, 36, DIM);

        if (plan.amethystShards() <= 0) {
            return;
        }
        // In creative (instabuild) the shard line counts as affordable whatever the feed slot
        // holds.
        boolean shardsAffordable = this.minecraft != null && this.minecraft.player != null
                && (this.minecraft.player.getAbilities().instabuild
                || this.menu.amethyst().getCount() >= plan.amethystShards());
        Component shards = Component.literal(Integer.toString(plan.amethystShards()));
        int iconX = 152;
        graphics.item(this.amethystGhost, iconX, ResonanceTableLayout.COST_SHARD_Y);
        // The count is right-aligned 2 px to the left of the icon.
        graphics.text(this.font, shards, iconX - 2 - this.font.width(shards), 52,
                shardsAffordable ? DIM : COST_BAD, true);
    }

    /** Right-aligned text against the shared column, so the two cost lines line up. */
    private void drawRight(GuiGraphicsExtractor graphics, Component text, int y, int colour) {
        // 168 is the shared right edge for the level cost and its label.
        graphics.text(this.font, text, ResonanceTableLayout.COST_RIGHT - this.font.width(text), y, colour, true);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);

        // Slot items keep their own vanilla tooltip.
        this.extractTooltip(graphics, mouseX, mouseY);
        if (this.hoveredSlot != null && this.hoveredSlot.hasItem()) {
            return;
        }
        for (int row = 0; row < ResonanceTableLayout.ROW_COUNT; row++) {
            // Only the first row under the cursor gets a tooltip.
            if (this.overRow(mouseX, mouseY, row)) {
                graphics.setTooltipForNextFrame(this.font, this.rowTooltip(row), mouseX, mouseY);
                return;
            }
        }
    }

    private List<FormattedCharSequence> rowTooltip(int row) {
        ResonanceTableUpgrade upgrade = ResonanceTableUpgrade.fromIndex(row);
        List<FormattedCharSequence> lines = new ArrayList<>();
        lines.add(Component.translatable(upgrade.nameKey()).withStyle(ChatFormatting.WHITE).getVisualOrderText());
        lines.addAll(this.font.split(
                Component.translatable(upgrade.descriptionKey()).withStyle(ChatFormatting.GRAY), TOOLTIP_WIDTH));
        // A blank line separates the description from the value lines.
        lines.add(FormattedCharSequence.EMPTY);

        if (this.menu.lens().isEmpty()) {
            lines.add(Component.translatable("upgrade.echoes_beneath.no_lens").withStyle(ChatFormatting.DARK_GRAY)
                    .getVisualOrderText());
            return lines;
        }

        int current = upgrade.stepsOf(this.menu.currentUpgrades());
        int target = upgrade.stepsOf(this.menu.targetUpgrades());
        // The highest step this lens has reached.
        int known = upgrade.stepsOf(this.menu.peakUpgrades());
        Component levelNow = Component.translatable(upgrade.unitKey(), upgrade.displayValue(current));
        // The "from -> to" form appears only while a change is staged.
        Component levels = target == current
                ? levelNow
                : Component.translatable("upgrade.echoes_beneath.change",
                levelNow, Component.translatable(upgrade.unitKey(), upgrade.displayValue(target)));
        lines.add(levels.copy().withStyle(ChatFormatting.AQUA).getVisualOrderText());
        // Shown only when the remembered peak is above the current value.
        if (known > current) {
            lines.add(Component.translatable("upgrade.echoes_beneath.remembered",
                    upgrade.displayValue(known)).withStyle(ChatFormatting.DARK_AQUA).getVisualOrderText());
        }

        // At or past the top step the per-step cost is left out.
        if (target >= upgrade.maxSteps()) {
            lines.add(Component.translatable("upgrade.echoes_beneath.maxed").withStyle(ChatFormatting.DARK_GRAY)
                    .getVisualOrderText());
            return lines;
        }

        lines.add(Component.translatable("upgrade.echoes_beneath.per_step_shards",
                        upgrade.experiencePerStep(), upgrade.shardsPerStep())
                .withStyle(ChatFormatting.GRAY)
                .getVisualOrderText());
        return lines;
    }
}
