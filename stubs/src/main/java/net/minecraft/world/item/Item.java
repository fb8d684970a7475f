// Stand-in for the game's item (net.minecraft.world.item.Item): only what the mod calls.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/** A kind of item: stack size, rarity, id, and the use/tick/tooltip hooks subclasses override. */
public class Item implements ItemLike {
    /** The item of each block that has one; filled by {@link BlockItem}. */
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();

    private final int maxStackSize;
    private final Rarity rarity;
    private final ResourceKey<Item> id;
    private final boolean blockDescriptionPrefix;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.rarity = properties.rarity;
        this.id = properties.id;
        this.blockDescriptionPrefix = properties.blockDescriptionPrefix;
    }

    @Override
    public Item asItem() {
        return this;
    }

    public int getDefaultMaxStackSize() {
        return this.maxStackSize;
    }

    public Rarity getRarity() {
        return this.rarity;
    }

    /** The registry id, from the registry when registered, else from the properties' key; null if neither. */
    public Identifier getId() {
        Identifier registered = BuiltInRegistries.ITEM.getKey(this);
        if (registered != null) {
            return registered;
        }
        return this.id == null ? null : this.id.identifier();
    }

    /** "item.ns.path", or "block.ns.path" for items using the block description prefix. */
    public String getDescriptionId() {
        Identifier key = this.getId();
        String path = key == null ? "unregistered" : key.getNamespace() + "." + key.getPath();
        return (this.blockDescriptionPrefix ? "block." : "item.") + path;
    }

    public Component getName() {
        return Component.translatable(this.getDescriptionId());
    }

    public Component getName(ItemStack stack) {
        return this.getName();
    }

    /** Used on a block. */
    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    /** Used in the air. */
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /** Each server tick while in an entity's inventory; the slot is null outside hands and armour. */
    public void inventoryTick(ItemStack stack, ServerLevel level, Entity holder, EquipmentSlot slot) {
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
            Consumer<Component> tooltip, TooltipFlag flag) {
    }

    @Override
    public String toString() {
        Identifier key = this.getId();
        return key == null ? "unregistered_item" : key.toString();
    }

    /** What a tooltip is built in; the stand-in carries only an optional level. */
    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {
        };

        static TooltipContext of(Level level) {
            return new TooltipContext() {
                @Override
                public Level level() {
                    return level;
                }
            };
        }

        default Level level() {
            return null;
        }
    }

    /** Settings for a new item. */
    public static class Properties {
        private int maxStackSize = 64;
        private Rarity rarity = Rarity.COMMON;
        private ResourceKey<Item> id;
        private boolean blockDescriptionPrefix;

        public Properties stacksTo(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }

        public Properties rarity(Rarity rarity) {
            this.rarity = rarity;
            return this;
        }

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }

        public Properties useBlockDescriptionPrefix() {
            this.blockDescriptionPrefix = true;
            return this;
        }
    }
}
