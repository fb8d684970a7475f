// Stand-in for the game's item stack (net.minecraft.world.item.ItemStack): only what the mod calls.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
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

/**
 * An item, a count and a map of data components. Mutable; {@link #copy()} copies the map (the
 * component values themselves are immutable records in the mod).
 */
public final class ItemStack {
    /** The shared empty stack: never modify it. */
    public static final ItemStack EMPTY = new ItemStack();

    /**
     * Saved as {id, count, components}; each component is encoded with its own codec (NbtOps)
     * under its registry id. Components without a persistent codec are not saved.
     */
    public static final Codec<ItemStack> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Identifier.CODEC.fieldOf("id").forGetter(ItemStack::itemId),
            Codec.INT.optionalFieldOf("count", 1).forGetter(ItemStack::getCount),
            CompoundTag.CODEC.optionalFieldOf("components", new CompoundTag()).forGetter(ItemStack::saveComponents)
    ).apply(instance, ItemStack::load));

    /**
     * Only components set on this stack are held; unlike the game, where a stack also reads its
     * item's default components, an item's defaults never show up through get, has or
     * getComponentTypes here.
     */
    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

    private ItemStack() {
        this.item = null;
    }

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    /** A null item throws, as in the game. */
    public ItemStack(ItemLike item, int count) {
        this.item = item.asItem();
        this.count = count;
    }

    private Identifier itemId() {
        Identifier id = BuiltInRegistries.ITEM.getKey(this.getItem());
        return id == null ? Identifier.withDefaultNamespace("air") : id;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private CompoundTag saveComponents() {
        CompoundTag saved = new CompoundTag();
        for (Map.Entry<DataComponentType<?>, Object> entry : this.components.entrySet()) {
            DataComponentType type = entry.getKey();
            Identifier key = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type);
            Codec codec = type.codec();
            if (key == null || codec == null) {
                continue;
            }
            Object encoded = codec.encodeStart(NbtOps.INSTANCE, entry.getValue()).result().orElse(null);
            if (encoded instanceof Tag tag) {
                saved.put(key.toString(), tag);
            }
        }
        return saved;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static ItemStack load(Identifier id, int count, CompoundTag saved) {
        // An unknown item id loads as EMPTY here, and count is taken without a range check; the
        // game's codec fails to decode an unknown id and keeps count within 1 to 99.
        Item item = BuiltInRegistries.ITEM.getValue(id);
        if (item == null) {
            return EMPTY;
        }
        ItemStack stack = new ItemStack(item, count);
        for (String key : saved.keySet()) {
            Identifier typeId = Identifier.tryParse(key);
            DataComponentType type = typeId == null ? null : BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(typeId);
            if (type == null || type.codec() == null) {
                continue;
            }
            Codec codec = type.codec();
            codec.parse(NbtOps.INSTANCE, saved.get(key)).result().ifPresent(value -> stack.set(type, value));
        }
        return stack;
    }

    // Item and count

    public Item getItem() {
        return this.item == null || this.count <= 0 ? Items.AIR : this.item;
    }

    public boolean isEmpty() {
        return this == EMPTY || this.item == null || this.item == Items.AIR || this.count <= 0;
    }

    public boolean is(Item item) {
        return this.getItem() == item;
    }

    public int getCount() {
        return this.isEmpty() ? 0 : this.count;
    }

    public void setCount(int count) {
        if (this != EMPTY) {
            this.count = count;
        }
    }

    public void grow(int amount) {
        this.setCount(this.count + amount);
    }

    public void shrink(int amount) {
        this.grow(-amount);
    }

    public int getMaxStackSize() {
        return this.isEmpty() ? 64 : this.getItem().getDefaultMaxStackSize();
    }

    public boolean isStackable() {
        return this.getMaxStackSize() > 1;
    }

    /** Takes up to {@code amount} off this stack into a new stack with the same components. */
    public ItemStack split(int amount) {
        int taken = Math.min(amount, this.getCount());
        ItemStack part = this.copyWithCount(taken);
        this.shrink(taken);
        return part;
    }

    public ItemStack copy() {
        if (this.isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = new ItemStack(this.item, this.count);
        copy.components.putAll(this.components);
        return copy;
    }

    public ItemStack copyWithCount(int count) {
        if (this.isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = this.copy();
        copy.setCount(count);
        return copy;
    }

    // Components

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        // Gives null for any component not set on this stack, even one the game would supply from
        // the item's defaults.
        return (T) this.components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = this.get(type);
        return value == null ? fallback : value;
    }

    public boolean has(DataComponentType<?> type) {
        return this.components.containsKey(type);
    }

    /** Sets (or with null, removes) a component; returns the previous value. */
    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<T> type, T value) {
        if (this == EMPTY) {
            throw new UnsupportedOperationException("ItemStack.EMPTY cannot carry components");
        }
        return (T) (value == null ? this.components.remove(type) : this.components.put(type, value));
    }

    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) {
        return (T) this.components.remove(type);
    }

    public Set<DataComponentType<?>> getComponentTypes() {
        return Collections.unmodifiableSet(this.components.keySet());
    }

    // Comparisons

    public static boolean isSameItem(ItemStack first, ItemStack second) {
        return first.getItem() == second.getItem();
    }

    public static boolean isSameItemSameComponents(ItemStack first, ItemStack second) {
        if (first.isEmpty() || second.isEmpty()) {
            return first.isEmpty() && second.isEmpty();
        }
        return isSameItem(first, second) && first.components.equals(second.components);
    }

    /** Same item, same count and equal components. */
    public static boolean matches(ItemStack first, ItemStack second) {
        if (first == second) {
            return true;
        }
        return first.getCount() == second.getCount() && isSameItemSameComponents(first, second);
    }

    // Behaviour delegated to the item

    public InteractionResult useOn(UseOnContext context) {
        return this.getItem().useOn(context);
    }

    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        return this.getItem().use(level, player, hand);
    }

    public void inventoryTick(Level level, Entity holder, EquipmentSlot slot) {
        if (!this.isEmpty() && level instanceof ServerLevel serverLevel) {
            this.getItem().inventoryTick(this, serverLevel, holder, slot);
        }
    }

    public Rarity getRarity() {
        // Reads the item's rarity alone; the game reads the stack's rarity component and raises it
        // for enchanted stacks.
        return this.getItem().getRarity();
    }

    public Component getHoverName() {
        // Always the item's name; the game first shows a custom name component when the stack
        // carries one.
        return this.getItem().getName(this);
    }

    /** The name line followed by what the item appends. */
    public List<Component> getTooltipLines(Item.TooltipContext context, Player player, TooltipFlag flag) {
        // Only the name line and the item's own lines, and the player is ignored; the game adds
        // more, such as enchantment lines and, with the advanced flag, the item id.
        List<Component> lines = new ArrayList<>();
        lines.add(this.getHoverName());
        this.getItem().appendHoverText(this, context, TooltipDisplay.DEFAULT, lines::add, flag);
        return lines;
    }

    @Override
    public String toString() {
        return this.getCount() + " " + this.getItem() + (this.components.isEmpty() ? "" : " " + this.components.values());
    }

    /** Hash over item and components, for tests that put stacks in sets. */
    public static int hashItemAndComponents(ItemStack stack) {
        return Objects.hash(stack.getItem(), stack.components);
    }
}
