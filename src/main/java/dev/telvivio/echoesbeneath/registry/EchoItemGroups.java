/*
 * Defines the mod's own creative tab and registers it. The tab's entries come from contents().
 */
package dev.telvivio.echoesbeneath.registry;

import dev.telvivio.echoesbeneath.EchoesBeneath;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class EchoItemGroups {

    /**
     * The tab sits in the top row at column 0. Each time the tab's entries are built, displayItems
     * calls contents() and adds the items in list order.
     */
    public static final CreativeModeTab ECHOES_BENEATH = CreativeModeTab.builder(CreativeModeTab.Row.TOP, 0)
            .title(Component.translatable("itemGroup.echoes_beneath"))
            .icon(() -> new ItemStack(EchoItems.ECHO_LENS))
            .displayItems((parameters, output) -> contents().forEach(output::accept))
            .build();

    /**
     * Returns an unmodifiable list that sets the tab order: first the lens, then the resonance
     * table item, then the sounding table item. The echo chart item is not in this list.
     */
    public static List<ItemLike> contents() {
        return List.of(
                EchoItems.ECHO_LENS,
                EchoBlocks.RESONANCE_TABLE_ITEM,
                EchoBlocks.SOUNDING_TABLE_ITEM
        );
    }

    private EchoItemGroups() {
    }

    public static void register() {
        Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB,
                EchoesBeneath.id("echoes_beneath"), ECHOES_BENEATH);
    }
}
