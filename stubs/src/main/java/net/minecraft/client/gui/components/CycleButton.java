// Stand-in for the game's value-cycling button (net.minecraft.client.gui.components.CycleButton): only what the mod calls.
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;

import net.minecraft.network.chat.Component;

/**
 * A button that steps through a fixed list of values on each press, shows "label: value" and
 * tells its listener the new value.
 */
public class CycleButton<T> extends AbstractButton {
    private final Component label;
    private final List<T> values;
    private final Function<T, Component> valueText;
    private final OnValueChange<T> onValueChange;
    private int index;

    private CycleButton(int x, int y, int width, int height, Component label, List<T> values, int index,
                        Function<T, Component> valueText, OnValueChange<T> onValueChange) {
        super(x, y, width, height, Component.empty());
        this.label = label;
        this.values = values;
        this.index = index;
        this.valueText = valueText;
        this.onValueChange = onValueChange;
        updateMessage();
    }

    public T getValue() {
        return values.get(index);
    }

    /** Shows the given value without telling the listener. */
    public void setValue(T value) {
        int found = values.indexOf(value);
        if (found < 0) {
            throw new IllegalArgumentException("Not a value of this button: " + value);
        }
        index = found;
        updateMessage();
    }

    /** Moves to the next value (wrapping round) and reports it. */
    @Override
    public void onPress() {
        index = (index + 1) % values.size();
        updateMessage();
        onValueChange.onValueChange(this, getValue());
    }

    private void updateMessage() {
        setMessage(label.copy().append(": ").append(valueText.apply(getValue())));
    }

    /** A builder over true/false shown as on/off, starting at {@code initial}. */
    public static Builder<Boolean> onOffBuilder(boolean initial) {
        return new Builder<>(List.of(Boolean.TRUE, Boolean.FALSE), initial,
                value -> Component.translatable(value ? "options.on" : "options.off"));
    }

    @FunctionalInterface
    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }

    /** The values, the starting value and how values are shown. */
    public static class Builder<T> {
        private final List<T> values;
        private final T initial;
        private final Function<T, Component> valueText;

        Builder(List<T> values, T initial, Function<T, Component> valueText) {
            this.values = List.copyOf(values);
            this.initial = initial;
            this.valueText = valueText;
        }

        public CycleButton<T> create(int x, int y, int width, int height, Component label, OnValueChange<T> onValueChange) {
            int start = values.indexOf(initial);
            return new CycleButton<>(x, y, width, height, label, values, Math.max(0, start), valueText, onValueChange);
        }
    }
}
