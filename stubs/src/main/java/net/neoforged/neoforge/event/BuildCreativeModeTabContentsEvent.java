// Stand-in for NeoForge's creative tab contents event (net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent): only what the mod calls.
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

/** Mod-bus event: collects the stacks listeners add to the tab being built, in order. */
public class BuildCreativeModeTabContentsEvent extends Event {
    private final ResourceKey<CreativeModeTab> tabKey;
    private final List<ItemStack> entries = new ArrayList<>();

    public BuildCreativeModeTabContentsEvent(ResourceKey<CreativeModeTab> tabKey) {
        this.tabKey = tabKey;
    }

    public ResourceKey<CreativeModeTab> getTabKey() {
        return tabKey;
    }

    public void accept(ItemStack stack) {
        entries.add(stack);
    }

    /** The stacks accepted so far (read-only view). */
    public List<ItemStack> getEntries() {
        return Collections.unmodifiableList(entries);
    }
}
