package dev.telvivio.echoesbeneath.client.screen;

import dev.telvivio.echoesbeneath.chart.EchoChartLook;
import dev.telvivio.echoesbeneath.menu.ChartLookLayout;
import dev.telvivio.echoesbeneath.menu.ChartLookMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;

/**
 * Five appearance rows, each showing a setting's name and its current value in a well. Clicking a row
 * sends it to the menu as that row's button.
 */
public class ChartLookScreen extends AbstractContainerScreen<ChartLookMenu> {
    private static final int PANEL = 0xF00B1013;
    private static final int PANEL_EDGE = 0xFF3F4849;
    private static final int ROW = 0xFF1C2122;
    private static final int ROW_HOVER = 0xFF273031;
    private static final int VALUE_WELL = 0xFF0D1113; // value well, sunk into the row
    private static final int INK = 0xFFB4C4C2; // label
    private static final int TITLE = 0xFFC8DCDA;
    /** The cold glow traced across the hovered row's border. */
    private static final int LIT = 0xFF29DFEB;
    /** Ticks for one full pulse of the border glow. */
    private static final float PULSE_PERIOD_TICKS = 48.0F;
    /** Accumulates each client tick, wrapped to the pulse period. */
    private float animation;

    public ChartLookScreen(ChartLookMenu menu, Inventory inventory, Component title) {
        // The panel is 176 by 128. Rows are 160 wide starting at x = 8, which leaves 8 pixels on
        // each side.
        super(menu, inventory, title, ChartLookLayout.PANEL_WIDTH, ChartLookLayout.PANEL_HEIGHT);
    }

    @Override
    protected void init() {
        super.init();
        // Place the title one padding in from the panel's top-left corner.
        titleLabelX = ChartLookLayout.TITLE_X;
        titleLabelY = ChartLookLayout.TITLE_Y;
    }

    /** Advances the border-glow animation. */
    @Override
    protected void containerTick() {
        super.containerTick();
        // Subtracting the period keeps animation in [0, 48), so the float never grows without
        // bound.
        animation += 1.0F;
        if (animation >= PULSE_PERIOD_TICKS) {
            animation -= PULSE_PERIOD_TICKS;
        }
    }

    /**
     * The lit border's colour at {@code partialTick} into the current animation tick — a cold glow whose
     * alpha rises, crests, and ebbs.
     */
    private int glow(float partialTick) {
        // At animation 12 the phase is a quarter turn, sin is 1, intensity is 1.0 and alpha is
        // 255. At 36, sin is −1, intensity is 0.45 and alpha rounds to 115.
        double phase = (animation + partialTick) / PULSE_PERIOD_TICKS * Math.PI * 2.0;
        // Hold a visible floor so the glow never vanishes, and swell smoothly to the crest.
        float intensity = 0.45F + 0.55F * (float) ((Math.sin(phase) + 1.0) * 0.5);
        // Intensity already lies in [0.45, 1.0]. The clamp only keeps alpha within 0 to 255.
        int alpha = Math.round(Mth.clamp(intensity, 0.0F, 1.0F) * 0xFF);
        return (alpha << 24) | (LIT & 0x00FFFFFF);
    }

    /** Whether the cursor is over row {@code index}. */
    private boolean overRow(int mouseX, int mouseY, int index) {
        // Hit box in panel-relative pixels: x in [8, 168) and y in [rowY, rowY + 18). Upper edges
        // are exclusive, so a shared edge belongs to only one row.
        int localX = mouseX - leftPos;
        int localY = mouseY - topPos;
        return (localX >= ChartLookLayout.ROW_X && localX < ChartLookLayout.ROW_X + ChartLookLayout.ROW_WIDTH)
                && (localY >= ChartLookLayout.rowY(index)
                        && localY < ChartLookLayout.rowY(index) + ChartLookLayout.ROW_HEIGHT);
    }

    /** A left click on a row is sent to the menu as that row's button and plays the click sound. */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubled) {
        double mouseX = event.x();
        double mouseY = event.y();
        int button = event.button();
        if (button == 0) {
            // The row index is the button id sent to the menu, so rows 0 to 4 must match the
            // menu's button handling.
            for (int index = 0; index < ChartLookLayout.ROW_COUNT; index++) {
                if (overRow((int) mouseX, (int) mouseY, index)) {
                    // Without a game mode the click is still consumed, but nothing is sent and no
                    // sound plays.
                    if (minecraft != null && minecraft.gameMode != null) {
                        minecraft.gameMode.handleInventoryButtonClick(menu.containerId, index);
                        minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
                    }
                    return true;
                }
            }
        }
        // Other buttons, and clicks outside every row, fall through to the default handling.
        return super.mouseClicked(event, doubled);
    }

    @Override
    public void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // The dark panel and its one-pixel border.
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, PANEL);
        // The edges are drawn after the panel fill so they cover its outermost pixel ring.
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + 1, PANEL_EDGE);
        graphics.fill(leftPos, topPos + imageHeight - 1, leftPos + imageWidth, topPos + imageHeight, PANEL_EDGE);
        graphics.fill(leftPos, topPos, leftPos + 1, topPos + imageHeight, PANEL_EDGE);
        graphics.fill(leftPos + imageWidth - 1, topPos, leftPos + imageWidth, topPos + imageHeight, PANEL_EDGE);
        for (int index = 0; index < ChartLookLayout.ROW_COUNT; index++) {
            int x = leftPos + ChartLookLayout.ROW_X;
            int y = topPos + ChartLookLayout.rowY(index);
            boolean hovered = overRow(mouseX, mouseY, index);
            // The row background, then a slightly deeper well sunk into it behind the value.
            graphics.fill(x, y, x + ChartLookLayout.ROW_WIDTH, y + ChartLookLayout.ROW_HEIGHT,
                    hovered ? ROW_HOVER : ROW);
            int wellX = leftPos + ChartLookLayout.valueX();
            // The well is 54 pixels wide and inset 3 pixels top and bottom, giving a height of 12
            // inside the 18-pixel row.
            graphics.fill(wellX, y + 3, wellX + ChartLookLayout.VALUE_WIDTH, y + ChartLookLayout.ROW_HEIGHT - 3,
                    VALUE_WELL);
            // The glow border is drawn last among the fills so it sits over both the row and the
            // well.
            if (hovered) {
                // A pulsing cold glow outlining the hovered row.
                int lit = glow(partialTick);
                graphics.fill(x, y, x + ChartLookLayout.ROW_WIDTH, y + 1, lit);
                graphics.fill(x, y + ChartLookLayout.ROW_HEIGHT - 1, x + ChartLookLayout.ROW_WIDTH,
                        y + ChartLookLayout.ROW_HEIGHT, lit);
                graphics.fill(x, y, x + 1, y + ChartLookLayout.ROW_HEIGHT, lit);
                graphics.fill(x + ChartLookLayout.ROW_WIDTH - 1, y, x + ChartLookLayout.ROW_WIDTH,
                        y + ChartLookLayout.ROW_HEIGHT, lit);
            }
        }
        // Called after the background so that labels and anything else the base screen draws land
        // on top.
        super.extractContents(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Positions here are panel-relative. The title uses titleLabelX without leftPos, and the names
     * sit at 14, six pixels inside a row that starts at 8.
     */
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        graphics.text(font, title, titleLabelX, titleLabelY, TITLE, true);
        EchoChartLook look = menu.look();
        // The order must match rowY indices and the button ids sent in mouseClicked: drift, spin,
        // motes, runs, size.
        String[] names = {
                "look.echoes_beneath.drift",
                "look.echoes_beneath.spin",
                "look.echoes_beneath.motes",
                "look.echoes_beneath.runs",
                "look.echoes_beneath.size"
        };
        Component[] values = {
                toggle(look.drifts()),
                spinName(look.spin()),
                toggle(look.motes()),
                toggle(look.runs()),
                sizeName(look.size())
        };
        for (int index = 0; index < ChartLookLayout.ROW_COUNT; index++) {
            int y = ChartLookLayout.rowY(index) + 5;
            // The setting's name, left of its well; the value is centred in the well.
            graphics.text(font, Component.translatable(names[index]), 14, y, INK, true);
            // 27 is half the 54-pixel well, so this is the well's horizontal centre.
            int centre = ChartLookLayout.valueX() + 27;
            graphics.text(font, values[index], centre - font.width(values[index]) / 2, y, 0xFFE8FFFF, true);
        }
    }

    private static Component toggle(boolean value) {
        return Component.translatable(value ? "look.echoes_beneath.on" : "look.echoes_beneath.off");
    }

    private static Component spinName(int spin) {
        // Any value other than 0 or 2 shows as slow. sizeName likewise falls back to medium.
        String key = switch (spin) {
            case EchoChartLook.SPIN_STILL -> "look.echoes_beneath.spin.still";
            case EchoChartLook.SPIN_BRISK -> "look.echoes_beneath.spin.brisk";
            default -> "look.echoes_beneath.spin.slow";
        };
        return Component.translatable(key);
    }

    private static Component sizeName(int size) {
        String key = switch (size) {
            case EchoChartLook.SIZE_SMALL -> "look.echoes_beneath.size.small";
            case EchoChartLook.SIZE_LARGE -> "look.echoes_beneath.size.large";
            default -> "look.echoes_beneath.size.medium";
        };
        return Component.translatable(key);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        // The tooltip is drawn after the screen's own contents so it stays on top.
        extractTooltip(graphics, mouseX, mouseY);
    }
}
