/*
 * Creates the echo lens and echo chart items and registers both. It also puts the lens into the
 * vanilla tools and utilities tab through the platform layer.
 */
package dev.telvivio.echoesbeneath.registry;

import dev.telvivio.echoesbeneath.EchoesBeneath;
import dev.telvivio.echoesbeneath.item.EchoChartItem;
import dev.telvivio.echoesbeneath.item.EchoLensItem;
import dev.telvivio.echoesbeneath.platform.EchoPlatforms;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;

public final class EchoItems {

    /**
     * stacksTo(1) makes the lens unstackable, so each stack holds exactly one lens.
     */
    public static final EchoLensItem ECHO_LENS = new EchoLensItem(new Item.Properties()
                .stacksTo(1)
                .rarity(Rarity.RARE)
                .setId(ResourceKey.create(Registries.ITEM, EchoesBeneath.id("echo_lens")))
    );

    /**
     * EchoChartItem places EchoBlocks.ECHO_CHART, so EchoBlocks initialises before this item is
     * built. useBlockDescriptionPrefix names it from the block's translation key.
     */
    public static final EchoChartItem ECHO_CHART = new EchoChartItem(EchoBlocks.ECHO_CHART, new Item.Properties()
            .stacksTo(1)
            .rarity(Rarity.RARE)
            .useBlockDescriptionPrefix()
            .setId(ResourceKey.create(Registries.ITEM, EchoesBeneath.id("echo_chart")))
    );

    private EchoItems() {
    }

    public static void register() {
        Registry.register(BuiltInRegistries.ITEM, EchoesBeneath.id("echo_lens"), ECHO_LENS);
        Registry.register(BuiltInRegistries.ITEM, EchoesBeneath.id("echo_chart"), ECHO_CHART);
        // The lens is added to the vanilla tab through EchoPlatforms rather than directly. The
        // supplier makes a new stack each time it is called. No tab entry is added for the echo
        // chart item here.
        EchoPlatforms.registries().addToCreativeTab(CreativeModeTabs.TOOLS_AND_UTILITIES, () -> new ItemStack(ECHO_LENS));
    }
}
