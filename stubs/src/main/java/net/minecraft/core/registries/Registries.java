// Stand-in for the game's registry keys (net.minecraft.core.registries.Registries): only what the mod and the stand-ins call.
package net.minecraft.core.registries;

import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.storage.loot.LootTable;

/** The key of each registry, named "minecraft:<name>". */
public final class Registries {
    /**
     * This stub declares only these thirteen keys, while the game's Registries class has many more
     * (such as BIOME and ENCHANTMENT), so any other registry key has no constant here.
     */
    public static final ResourceKey<Registry<Block>> BLOCK = create("block");
    public static final ResourceKey<Registry<Item>> ITEM = create("item");
    public static final ResourceKey<Registry<EntityType<?>>> ENTITY_TYPE = create("entity_type");
    public static final ResourceKey<Registry<SoundEvent>> SOUND_EVENT = create("sound_event");
    public static final ResourceKey<Registry<ParticleType<?>>> PARTICLE_TYPE = create("particle_type");
    public static final ResourceKey<Registry<MenuType<?>>> MENU = create("menu");
    public static final ResourceKey<Registry<BlockEntityType<?>>> BLOCK_ENTITY_TYPE = create("block_entity_type");
    public static final ResourceKey<Registry<DataComponentType<?>>> DATA_COMPONENT_TYPE = create("data_component_type");
    public static final ResourceKey<Registry<CreativeModeTab>> CREATIVE_MODE_TAB = create("creative_mode_tab");
    public static final ResourceKey<Registry<CriterionTrigger<?>>> TRIGGER_TYPE = create("trigger_type");
    public static final ResourceKey<Registry<Level>> DIMENSION = create("dimension");
    public static final ResourceKey<Registry<Structure>> STRUCTURE = create("worldgen/structure");
    public static final ResourceKey<Registry<LootTable>> LOOT_TABLE = create("loot_table");

    private Registries() {
    }

    private static <T> ResourceKey<Registry<T>> create(String name) {
        return ResourceKey.createRegistryKey(Identifier.withDefaultNamespace(name));
    }
}
