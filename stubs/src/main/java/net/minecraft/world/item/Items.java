// Stand-in for the game's vanilla items (net.minecraft.world.item.Items): only what the mod calls.
package net.minecraft.world.item;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** Vanilla items, registered under "minecraft:&lt;lower_case_name&gt;" when this class initialises. */
public final class Items {
    public static final Item AIR = registerBlock("air", Blocks.AIR);
    public static final Item STONE = registerBlock("stone", Blocks.STONE);
    public static final Item DIRT = registerBlock("dirt", Blocks.DIRT);
    public static final Item GRASS_BLOCK = registerBlock("grass_block", Blocks.GRASS_BLOCK);
    public static final Item BEDROCK = registerBlock("bedrock", Blocks.BEDROCK);
    public static final Item DEEPSLATE_TILES = registerBlock("deepslate_tiles", Blocks.DEEPSLATE_TILES);
    public static final Item AMETHYST_BLOCK = registerBlock("amethyst_block", Blocks.AMETHYST_BLOCK);
    public static final Item AMETHYST_SHARD = register("amethyst_shard", Item::new, new Item.Properties());
    public static final Item ECHO_SHARD = register("echo_shard", Item::new, new Item.Properties().rarity(Rarity.UNCOMMON));
    public static final Item DIAMOND = register("diamond", Item::new, new Item.Properties());
    public static final Item STICK = register("stick", Item::new, new Item.Properties());
    /**
     * Only a stack limit of 1 here; in the game these items also carry durability and combat or
     * armor stats.
     */
    public static final Item IRON_SWORD = register("iron_sword", Item::new, new Item.Properties().stacksTo(1));
    public static final Item IRON_HELMET = register("iron_helmet", Item::new, new Item.Properties().stacksTo(1));
    public static final Item BUCKET = register("bucket", BucketItem::new, new Item.Properties().stacksTo(16));
    public static final Item WATER_BUCKET = register("water_bucket", BucketItem::new, new Item.Properties().stacksTo(1));
    public static final Item LAVA_BUCKET = register("lava_bucket", BucketItem::new, new Item.Properties().stacksTo(1));

    private Items() {
    }

    private static Item register(String name, Function<Item.Properties, Item> factory, Item.Properties properties) {
        Identifier id = Identifier.withDefaultNamespace(name);
        Item item = factory.apply(properties.setId(ResourceKey.create(Registries.ITEM, id)));
        return Registry.register(BuiltInRegistries.ITEM, id, item);
    }

    private static Item registerBlock(String name, Block block) {
        return register(name, properties -> new BlockItem(block, properties), new Item.Properties().useBlockDescriptionPrefix());
    }
}
