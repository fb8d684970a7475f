// Stand-in for the game's built-in registries (net.minecraft.core.registries.BuiltInRegistries): only what the mod and the stand-ins call.
package net.minecraft.core.registries;

import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.core.MappedRegistry;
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
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * The built-in registries. Creating them loads nothing else; vanilla entries are registered by
 * their holder classes (Blocks, Items, EntityType, ParticleTypes, SoundEvents) in those classes'
 * static init, and the first lookup by id/iteration on any of these registries loads those classes
 * (registering never does, so holder classes can register during their own init).
 */
public final class BuiltInRegistries {
    private static final String[] VANILLA_HOLDERS = {
        "net.minecraft.world.level.block.Blocks",
        "net.minecraft.world.item.Items",
        "net.minecraft.world.entity.EntityType",
        "net.minecraft.core.particles.ParticleTypes",
        "net.minecraft.sounds.SoundEvents",
    };
    private static volatile boolean vanillaLoaded;

    /** Every registry below, under its registry key. */
    public static final Registry<Registry<?>> REGISTRY = new MappedRegistry<>(
            ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("root")));

    public static final Registry<Block> BLOCK = create(Registries.BLOCK);
    public static final Registry<Item> ITEM = create(Registries.ITEM);
    public static final Registry<EntityType<?>> ENTITY_TYPE = create(Registries.ENTITY_TYPE);
    public static final Registry<SoundEvent> SOUND_EVENT = create(Registries.SOUND_EVENT);
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = create(Registries.PARTICLE_TYPE);
    public static final Registry<MenuType<?>> MENU = create(Registries.MENU);
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = create(Registries.BLOCK_ENTITY_TYPE);
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = create(Registries.DATA_COMPONENT_TYPE);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = create(Registries.CREATIVE_MODE_TAB);
    public static final Registry<CriterionTrigger<?>> TRIGGER_TYPES = create(Registries.TRIGGER_TYPE);

    private BuiltInRegistries() {
    }

    private static <T> Registry<T> create(ResourceKey<Registry<T>> key) {
        MappedRegistry<T> registry = new MappedRegistry<>(key, BuiltInRegistries::loadVanillaEntries);
        Registry.register(REGISTRY, key.identifier(), registry);
        return registry;
    }

    /**
     * Loads the vanilla holder classes once, so their entries are registered before the first
     * lookup. Missing classes are skipped. Re-entrant calls (from a holder's own init) do nothing.
     */
    public static void loadVanillaEntries() {
        if (vanillaLoaded) {
            return;
        }
        synchronized (BuiltInRegistries.class) {
            if (vanillaLoaded) {
                return;
            }
            vanillaLoaded = true;
        }
        ClassLoader loader = BuiltInRegistries.class.getClassLoader();
        for (String name : VANILLA_HOLDERS) {
            try {
                Class.forName(name, true, loader);
            } catch (ClassNotFoundException missing) {
                // That holder class is not part of the stand-ins.
            }
        }
    }
}
