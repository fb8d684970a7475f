// Stand-in for the game's block (net.minecraft.world.level.block.Block): only what the mod calls.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * A kind of block. Each block has one default state; every state gets a global int id (its index
 * in a list filled as blocks are constructed).
 */
public class Block extends BlockBehaviour implements ItemLike {
    public static final int UPDATE_NEIGHBORS = 1;
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_INVISIBLE = 4;
    public static final int UPDATE_IMMEDIATE = 8;
    public static final int UPDATE_ALL = UPDATE_NEIGHBORS | UPDATE_CLIENTS;

    private static final List<BlockState> STATES = new ArrayList<>();

    private final BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        synchronized (STATES) {
            this.defaultState = new BlockState(this, STATES.size());
            STATES.add(defaultState);
        }
    }

    /** The global id of a state (0 for null). */
    public static int getId(@Nullable BlockState state) {
        if (state == null) {
            return 0;
        }
        synchronized (STATES) {
            int id = STATES.indexOf(state);
            return Math.max(id, 0);
        }
    }

    /** The state with a global id; air's default state for an unknown id. */
    public static BlockState stateById(int id) {
        synchronized (STATES) {
            if (id >= 0 && id < STATES.size()) {
                return STATES.get(id);
            }
        }
        return Blocks.AIR.defaultBlockState();
    }

    /** Spawns a stack as an item entity at the block's centre (server side, non-empty stacks). */
    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        if (level.isClientSide() || stack.isEmpty()) {
            return;
        }
        ItemEntity item = new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack);
        level.addFreshEntity(item);
    }

    public final BlockState defaultBlockState() {
        return defaultState;
    }

    @Override
    protected Block asBlock() {
        return this;
    }

    @Override
    public Item asItem() {
        return Item.BY_BLOCK.getOrDefault(this, Items.AIR);
    }

    public SoundType getSoundType(BlockState state) {
        return properties.soundType();
    }

    /** Called after a player (or other entity) placed this block; nothing by default. */
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer,
            ItemStack stack) {
    }

    /** The registry id: the one given to Properties.setId, else the registered one. */
    @Nullable
    public Identifier getId() {
        if (properties.id() != null) {
            return properties.id().identifier();
        }
        return BuiltInRegistries.BLOCK.getKey(this);
    }

    /** "block.<namespace>.<path>". */
    public String getDescriptionId() {
        Identifier id = getId();
        return id == null ? "block.unregistered" : "block." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    public MutableComponent getName() {
        return Component.translatable(getDescriptionId());
    }

    /** Whether this is a leaves block (heightmaps that skip leaves ignore it). */
    public boolean isLeaves() {
        Identifier id = getId();
        return id != null && id.getPath().endsWith("_leaves");
    }

    @Override
    public String toString() {
        Identifier id = getId();
        return "Block{" + (id == null ? "?" : id.toString()) + "}";
    }
}
