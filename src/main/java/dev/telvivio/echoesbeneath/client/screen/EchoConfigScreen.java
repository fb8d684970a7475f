/*
 * Edits a working copy of the client config. The constructor copies EchoClientConfig.values() into
 * fields, and init builds two columns of integer sliders and on/off toggles whose callbacks write
 * back into those fields. The Done button builds a new EchoClientConfigValues from the fields,
 * applies it, and returns to the parent screen. Calling onClose directly skips apply, so edits
 * made on the screen are dropped.
 */
package dev.telvivio.echoesbeneath.client.screen;

import dev.telvivio.echoesbeneath.client.config.EchoClientConfig;
import dev.telvivio.echoesbeneath.client.config.EchoClientConfigValues;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * The settings GUI covering every value of {@link EchoClientConfig}, wave detail included.
 */
public final class EchoConfigScreen extends Screen {
    private static final int WIDGET_WIDTH = 150;
    private static final int WIDGET_HEIGHT = 20;
    private static final int COLUMN_GAP = 8;
    private static final int ROW_GAP = 4;
    private static final int TOP = 42;
    private static final int TITLE_Y = 18;
    private static final int DONE_WIDTH = 200;
    private static final int BOTTOM_MARGIN = 30;

    private final Screen parent;
    private final List<Setting> settings = new ArrayList<>();
    /**
     * Pending values edited by the widgets. Init reads them as each widget's starting state, so
     * rebuilding the widgets keeps edits made so far.
     */
    private int waveTexelBudget;
    private int waveDetail;
    private int hologramBlockBudget;
    private int hologramDistance;
    private boolean showBlockHolograms;
    private boolean hideSkyDuringPlayback;
    private int transitionTicks;
    private int regionAmbienceVolume;
    private boolean showChartAura;
    private int chartDistance;
    private int chartBlockBudget;
    private boolean tableAnimations;
    private int darknessStrength;
    private int waveVolume;

    public EchoConfigScreen(Screen parent) {
        super(Component.translatable("config.echoes_beneath.title"));
        this.parent = parent;
        // One snapshot is taken per screen instance, so changes to the live config after opening
        // are not reflected here.
        EchoClientConfigValues current = EchoClientConfig.values();
        this.waveTexelBudget = current.waveTexelBudget();
        this.waveDetail = current.waveDetail();
        this.hologramBlockBudget = current.hologramBlockBudget();
        this.hologramDistance = current.hologramDistance();
        this.showBlockHolograms = current.showBlockHolograms();
        this.hideSkyDuringPlayback = current.hideSkyDuringPlayback();
        this.transitionTicks = current.transitionTicks();
        this.regionAmbienceVolume = current.regionAmbienceVolume();
        this.showChartAura = current.showChartAura();
        this.chartDistance = current.chartDistance();
        this.chartBlockBudget = current.chartBlockBudget();
        this.tableAnimations = current.tableAnimations();
        this.darknessStrength = current.darknessStrength();
        this.waveVolume = current.waveVolume();
    }

    @Override
    protected void init() {
        // Centers a pair of 150-wide columns around the middle with an 8-pixel gap. With width
        // 400, leftX = 200 - 150 - 4 = 46 and rightX = 204, so the left column ends at 196.
        int leftX = this.width / 2 - WIDGET_WIDTH - COLUMN_GAP / 2;
        int rightX = this.width / 2 + COLUMN_GAP / 2;

        // Row advances only after the right-column widget, so each left/right pair shares a row,
        // giving rows 0 through 6.
        int row = 0;
        addSlider(leftX, row, "wave_budget", 2000, 160000, waveTexelBudget, v -> waveTexelBudget = v);
        addSlider(rightX, row++, "wave_detail", 2, 16, waveDetail, v -> waveDetail = v);
        addSlider(leftX, row, "hologram_budget", 0, 4096, hologramBlockBudget, v -> hologramBlockBudget = v);
        addSlider(rightX, row++, "hologram_distance", 8, 96, hologramDistance, v -> hologramDistance = v);
        addSlider(leftX, row, "transition", 1, 200, transitionTicks, v -> transitionTicks = v);
        addSlider(rightX, row++, "ambience", 0, 100, regionAmbienceVolume, v -> regionAmbienceVolume = v);
        addSlider(leftX, row, "darkness", 0, 100, darknessStrength, v -> darknessStrength = v);
        addSlider(rightX, row++, "wave_volume", 0, 100, waveVolume, v -> waveVolume = v);
        addSlider(leftX, row, "chart_budget", 256, 20_000, chartBlockBudget, v -> chartBlockBudget = v);
        addSlider(rightX, row++, "chart_distance", 16, 128, chartDistance, v -> chartDistance = v);
        addToggle(leftX, row, "show_holograms", showBlockHolograms, v -> showBlockHolograms = v);
        addToggle(rightX, row++, "hide_sky", hideSkyDuringPlayback, v -> hideSkyDuringPlayback = v);
        addToggle(leftX, row, "chart_aura", showChartAura, v -> showChartAura = v);
        addToggle(rightX, row++, "table_animations", tableAnimations, v -> tableAnimations = v);

        // The Done button is anchored 30 pixels above the bottom edge, independent of how many
        // rows were placed above it.
        addRenderableWidget(Button.builder(CommonLabels.done(), button -> saveAndClose())
                .bounds(this.width / 2 - DONE_WIDTH / 2, this.height - BOTTOM_MARGIN, DONE_WIDTH, WIDGET_HEIGHT)
                .build());
    }

    private int rowY(int row) {
        // Rows are 24 pixels apart (20 high plus 4 gap). Row 3 sits at 42 + 3 * 24 = 114.
        return TOP + row * (WIDGET_HEIGHT + ROW_GAP);
    }

    private void addSlider(int x, int row, String key, int min, int max, int initial, IntConsumer sink) {
        // Records the key and range of each slider in the order added; toggles are not recorded.
        this.settings.add(new Setting(key, min, max));
        addRenderableWidget(new IntSlider(x, rowY(row), key, min, max, initial, sink));
    }

    private void addToggle(int x, int row, String key, boolean initial, Consumer<Boolean> sink) {
        addRenderableWidget(CycleButton.onOffBuilder(initial)
                .create(x, rowY(row), WIDGET_WIDTH, WIDGET_HEIGHT,
                        Component.translatable(optionKey(key)),
                        (button, value) -> sink.accept(value)));
    }

    /**
     * Shared by slider labels and toggle captions, so a key like "ambience" becomes
     * "config.echoes_beneath.ambience".
     */
    private static String optionKey(String key) {
        return "config.echoes_beneath." + key;
    }

    private void saveAndClose() {
        // Arguments are positional, and waveDetail goes eighth rather than second as in the field
        // order, so this list must track the EchoClientConfigValues constructor order.
        EchoClientConfig.apply(new EchoClientConfigValues(
                this.waveTexelBudget,
                this.hologramBlockBudget,
                this.hologramDistance,
                this.showBlockHolograms,
                this.hideSkyDuringPlayback,
                this.transitionTicks,
                this.regionAmbienceVolume,
                this.waveDetail,
                this.showChartAura,
                this.chartDistance,
                this.chartBlockBudget,
                this.tableAnimations,
                this.darknessStrength,
                this.waveVolume));
        onClose();
    }

    @Override
    public void onClose() {
        // The minecraft field may still be null if the screen was never shown, in which case
        // closing does nothing.
        if (this.minecraft != null) {
            this.minecraft.setScreenAndShow(this.parent);
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // The title is drawn after the superclass has extracted the widgets, so it lands on top of
        // them.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(this.font, this.title, this.width / 2, TITLE_Y, 0xFFFFFFFF);
    }

    /**
     * Key and inclusive range of one slider setting.
     */
    private record Setting(String key, int min, int max) {
    }

    /** A labeled integer slider mapped onto its config's range. */
    private static final class IntSlider extends AbstractSliderButton {
        private final String key;
        private final int min;
        private final int max;
        private final IntConsumer sink;

        IntSlider(int x, int y, String key, int min, int max, int initial, IntConsumer sink) {
            // Normalizes the starting value to the slider's 0..1 position. For wave_detail 2..16
            // with initial 9, the position is 7 / 14 = 0.5.
            super(x, y, WIDGET_WIDTH, WIDGET_HEIGHT, Component.empty(),
                    (double) (initial - min) / (max - min));
            this.key = key;
            this.min = min;
            this.max = max;
            this.sink = sink;
            // Needed because super received an empty message; this fills in the label and number
            // before first render.
            updateMessage();
        }

        private int current() {
            // Maps the 0..1 position back onto min..max with rounding, then clamps. For transition
            // 1..200 at 0.5, the result is round(1 + 99.5) = 101.
            return Mth.clamp((int) Math.round(this.min + this.value * (this.max - this.min)),
                    this.min, this.max);
        }

        @Override
        protected void updateMessage() {
            // Label reads as the translated option name, a colon, then the current integer.
            setMessage(Component.translatable(optionKey(this.key))
                    .append(": ")
                    .append(Component.literal(Integer.toString(current()))));
        }

        @Override
        protected void applyValue() {
            // Pushes the rounded value into the screen's field through the sink; nothing reaches
            // the config until Done.
            this.sink.accept(current());
        }
    }

    /** The one shared "Done" label, vanilla's key. */
    private static final class CommonLabels {
        /**
         * Uses the game's own "gui.done" translation key, so the label follows the player's
         * language without a mod-specific entry.
         */
        static Component done() {
            return Component.translatable("gui.done");
        }
    }
}
