/*
 * Creates the mod's three blocks and the items for the two tables as static constants, then adds
 * them to the block and item registries in register(). Both tables copy deepslate-tile properties
 * and share one hardness, blast resistance and light level. The echo chart copies amethyst
 * properties but is soft, has no collision and breaks when pushed. Its item is created in
 * EchoItems. The key given to setId in each constant must match the id that register() passes for
 * that object.
 */
package dev.telvivio.echoesbeneath.registry;

import dev.telvivio.echoesbeneath.EchoesBeneath;
import dev.telvivio.echoesbeneath.block.EchoChartBlock;
import dev.telvivio.echoesbeneath.block.ResonanceTableBlock;
import dev.telvivio.echoesbeneath.block.SoundingTableBlock;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.PushReaction;

public final class EchoBlocks {

    /**
     * Both tables use these values: hardness sets how long a block takes to break, and blast
     * resistance sets how well it stands up to explosions.
     */
    private static final float HARDNESS = 3.5f;
    private static final float BLAST_RESISTANCE = 6.0f;
    /**
     * Constant light that both tables give off in every block state, on the 0 to 15 scale.
     */
    private static final int GLOW_LEVEL = 5;

    /**
     * ofFullCopy starts from the deepslate tiles properties, and the later calls override
     * strength, sound and light. noOcclusion stops the block from culling the faces of
     * neighbouring blocks.
     */
    public static final Block RESONANCE_TABLE = new ResonanceTableBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.DEEPSLATE_TILES)
                .setId(ResourceKey.create(Registries.BLOCK, EchoesBeneath.id("resonance_table")))
                .strength(HARDNESS, BLAST_RESISTANCE)
                .sound(SoundType.DEEPSLATE_TILES)
                .lightLevel(state -> GLOW_LEVEL)
                .noOcclusion()
    );

    public static final Block SOUNDING_TABLE = new SoundingTableBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.DEEPSLATE_TILES)
                .setId(ResourceKey.create(Registries.BLOCK, EchoesBeneath.id("sounding_table")))
                .strength(HARDNESS, BLAST_RESISTANCE)
                .sound(SoundType.DEEPSLATE_TILES)
                .lightLevel(state -> GLOW_LEVEL)
                .noOcclusion()
    );

    /**
     * Item that places SOUNDING_TABLE. useBlockDescriptionPrefix names it from the block's
     * translation key rather than an item key.
     */
    public static final BlockItem SOUNDING_TABLE_ITEM = new BlockItem(SOUNDING_TABLE,
            new Item.Properties()
                    .rarity(Rarity.RARE)
                    .useBlockDescriptionPrefix()
                    .setId(ResourceKey.create(Registries.ITEM, EchoesBeneath.id("sounding_table")))
    );

    public static final BlockItem RESONANCE_TABLE_ITEM = new BlockItem(RESONANCE_TABLE,
            new Item.Properties()
                    .rarity(Rarity.RARE)
                    .useBlockDescriptionPrefix()
                    .setId(ResourceKey.create(Registries.ITEM, EchoesBeneath.id("resonance_table"))));

    /**
     * The chart uses this value for both hardness and blast resistance, so it breaks fast and
     * resists explosions little.
     */
    private static final float CHART_HARDNESS = 0.6F;
    private static final int CHART_GLOW = 7;

    /**
     * noCollision lets entities pass through the chart, and PushReaction.DESTROY makes a piston
     * break it instead of moving it.
     */
    public static final Block ECHO_CHART = new EchoChartBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.AMETHYST_BLOCK)
            .setId(ResourceKey.create(Registries.BLOCK, EchoesBeneath.id("echo_chart")))
            .strength(CHART_HARDNESS, CHART_HARDNESS)
            .sound(SoundType.AMETHYST)
            .lightLevel(state -> CHART_GLOW)
            .noOcclusion()
            .noCollision()
            .pushReaction(PushReaction.DESTROY)
    );

    private EchoBlocks() {
    }

    /**
     * For each table the block and its item share one id. That works because the block and item
     * registries keep separate id spaces.
     */
    public static void register() {
        Registry.register(BuiltInRegistries.BLOCK, EchoesBeneath.id("resonance_table"), RESONANCE_TABLE);
        Registry.register(BuiltInRegistries.ITEM, EchoesBeneath.id("resonance_table"), RESONANCE_TABLE_ITEM);

        Registry.register(BuiltInRegistries.BLOCK, EchoesBeneath.id("sounding_table"), SOUNDING_TABLE);
        Registry.register(BuiltInRegistries.ITEM, EchoesBeneath.id("sounding_table"), SOUNDING_TABLE_ITEM);

        Registry.register(BuiltInRegistries.BLOCK, EchoesBeneath.id("echo_chart"), ECHO_CHART);
    }
}
