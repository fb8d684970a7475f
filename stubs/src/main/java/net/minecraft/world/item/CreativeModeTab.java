// Stand-in for the game's creative inventory tab (net.minecraft.world.item.CreativeModeTab): only what the mod calls.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

/** A creative tab: title, icon and a generator that fills its item list on {@link #buildContents}. */
public class CreativeModeTab {
    private final Row row;
    private final int column;
    private final Component title;
    private final Supplier<ItemStack> icon;
    private final DisplayItemsGenerator generator;
    private final List<ItemStack> displayItems = new ArrayList<>();

    private CreativeModeTab(Builder builder) {
        this.row = builder.row;
        this.column = builder.column;
        this.title = builder.title;
        this.icon = builder.icon;
        this.generator = builder.generator;
    }

    public static Builder builder(Row row, int column) {
        return new Builder(row, column);
    }

    public Row row() {
        return this.row;
    }

    public int column() {
        return this.column;
    }

    public Component getDisplayName() {
        return this.title;
    }

    public ItemStack getIconItem() {
        // The supplier runs on every call here, while the game's tab computes the icon once and
        // keeps that stack.
        return this.icon.get();
    }

    /** Runs the generator into a fresh list. */
    public void buildContents(ItemDisplayParameters parameters) {
        this.displayItems.clear();
        // Entries go straight into the list: the game throws on a stack whose count is not 1 or on
        // the same stack added twice, but this stub accepts both.
        this.generator.accept(parameters, this.displayItems::add);
    }

    public Collection<ItemStack> getDisplayItems() {
        return Collections.unmodifiableList(this.displayItems);
    }

    public enum Row {
        TOP,
        BOTTOM
    }

    /** What the tab is built for. */
    public record ItemDisplayParameters(boolean hasPermissions) {
    }

    /** Receives a tab's entries. */
    @FunctionalInterface
    public interface Output {
        void accept(ItemStack stack);

        default void accept(ItemLike item) {
            this.accept(new ItemStack(item));
        }
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    public static class Builder {
        private final Row row;
        private final int column;
        private Component title = Component.empty();
        private Supplier<ItemStack> icon = () -> ItemStack.EMPTY;
        private DisplayItemsGenerator generator = (parameters, output) -> {
        };

        private Builder(Row row, int column) {
            this.row = row;
            this.column = column;
        }

        public Builder title(Component title) {
            this.title = title;
            return this;
        }

        public Builder icon(Supplier<ItemStack> icon) {
            this.icon = icon;
            return this;
        }

        public Builder displayItems(DisplayItemsGenerator generator) {
            this.generator = generator;
            return this;
        }

        public CreativeModeTab build() {
            return new CreativeModeTab(this);
        }
    }
}
