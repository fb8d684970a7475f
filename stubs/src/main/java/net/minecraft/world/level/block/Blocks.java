// Stand-in for the game's vanilla block list (net.minecraft.world.level.block.Blocks): only what the mod calls.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.PushReaction;

/**
 * Vanilla blocks the mod and tests use. All blocks are built first and only then registered under
 * "minecraft:<name>", so starting the registries from here never sees a half-built Blocks.
 */
public final class Blocks {
    private static final Map<String, Block> PENDING = new LinkedHashMap<>();

    public static final Block AIR = block("air", props().air().replaceable().noCollision().noLootTable());
    public static final Block CAVE_AIR = block("cave_air", props().air().replaceable().noCollision().noLootTable());
    public static final Block STONE = block("stone", props().strength(1.5F, 6.0F));
    public static final Block COBBLESTONE = block("cobblestone", props().strength(2.0F, 6.0F));
    public static final Block DEEPSLATE = block("deepslate", props().strength(3.0F, 6.0F));
    public static final Block DEEPSLATE_TILES = block("deepslate_tiles",
            props().strength(3.5F, 6.0F).sound(SoundType.DEEPSLATE_TILES));
    public static final Block DIRT = block("dirt", props().strength(0.5F).sound(SoundType.GRAVEL));
    public static final Block GRASS_BLOCK = block("grass_block", props().strength(0.6F).sound(SoundType.GRASS));
    public static final Block SHORT_GRASS = block("short_grass",
            props().instabreak().replaceable().noCollision().sound(SoundType.GRASS).pushReaction(PushReaction.DESTROY));
    public static final Block SAND = block("sand", props().strength(0.5F).sound(SoundType.GRAVEL));
    public static final Block GRAVEL = block("gravel", props().strength(0.6F).sound(SoundType.GRAVEL));
    public static final Block BEDROCK = block("bedrock", props().strength(-1.0F, 3600000.0F).noLootTable());
    public static final Block WATER = liquid("water", Fluids.WATER,
            props().replaceable().noCollision().noOcclusion().strength(100.0F).noLootTable().pushReaction(PushReaction.DESTROY));
    public static final Block OAK_LOG = block("oak_log", props().strength(2.0F).sound(SoundType.WOOD));
    public static final Block OAK_PLANKS = block("oak_planks", props().strength(2.0F, 3.0F).sound(SoundType.WOOD));
    public static final Block OAK_LEAVES = block("oak_leaves",
            props().strength(0.2F).noOcclusion().sound(SoundType.GRASS).pushReaction(PushReaction.DESTROY));
    public static final Block GLASS = block("glass", props().strength(0.3F).noOcclusion());
    public static final Block AMETHYST_BLOCK = block("amethyst_block",
            props().strength(1.5F).sound(SoundType.AMETHYST).requiresCorrectToolForDrops());
    public static final Block SCULK = block("sculk", props().strength(0.2F));
    public static final Block TORCH = block("torch",
            props().noCollision().instabreak().lightLevel(state -> 14).sound(SoundType.WOOD)
                    .pushReaction(PushReaction.DESTROY));

    static {
        // Every block is built first and registered here only afterwards, in declaration order,
        // under the default namespace; the game's Blocks registers each block as soon as it is
        // made.
        for (Map.Entry<String, Block> entry : PENDING.entrySet()) {
            Registry.register(BuiltInRegistries.BLOCK, Identifier.withDefaultNamespace(entry.getKey()), entry.getValue());
        }
        PENDING.clear();
    }

    private Blocks() {
    }

    private static BlockBehaviour.Properties props() {
        return BlockBehaviour.Properties.of();
    }

    /**
     * Each block here is a plain Block, while the game builds many of these from their own
     * subclasses (falling sand and gravel, logs, leaves, torches). No id is set on the properties,
     * so Block.getId depends on the registry entry the static block adds.
     */
    private static Block block(String name, BlockBehaviour.Properties properties) {
        Block block = new Block(properties);
        PENDING.put(name, block);
        return block;
    }

    private static Block liquid(String name, Fluid fluid, BlockBehaviour.Properties properties) {
        Block block = new LiquidBlock(fluid, properties);
        PENDING.put(name, block);
        return block;
    }
}
