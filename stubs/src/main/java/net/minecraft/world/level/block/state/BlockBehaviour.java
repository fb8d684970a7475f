// Stand-in for the game's block behaviour base (net.minecraft.world.level.block.state.BlockBehaviour): only what the mod calls.
package net.minecraft.world.level.block.state;

import java.util.List;
import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * What a block does and is made of. The overridable hooks below are called through the block's
 * BlockState.
 */
public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    public Properties properties() {
        return properties;
    }

    protected abstract Block asBlock();

    /** Using the block with an item in hand; PASS lets the empty-hand use run next. */
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    /** Using the block without an item doing anything. */
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    /** What breaking the block drops: by default one of its item, or nothing without one. */
    protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        // The game's default builds drops from the block's loot table using these params; this
        // stub ignores the params and, unless the block is air or has noLootTable, gives one of
        // the block's own item.
        if (properties.noLootTable || state.isAir()) {
            return List.of();
        }
        ItemStack stack = new ItemStack(asBlock().asItem());
        return stack.isEmpty() ? List.of() : List.of(stack);
    }

    /** The stack a pick-block gives: one of the block's item. */
    protected ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state, boolean includeData) {
        return new ItemStack(asBlock().asItem());
    }

    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    protected boolean canBeReplaced(BlockState state) {
        return properties.replaceable;
    }

    /** The fluid this state holds: none, unless the block is a liquid. */
    protected FluidState getFluidState(BlockState state) {
        return Fluids.EMPTY.defaultFluidState();
    }

    /** Settings of a block, built by chained calls. */
    public static class Properties {
        @Nullable
        ResourceKey<Block> id;
        SoundType soundType = SoundType.STONE;
        ToIntFunction<BlockState> lightEmission = state -> 0;
        float destroyTime;
        float explosionResistance;
        boolean hasCollision = true;
        boolean canOcclude = true;
        boolean isAir;
        boolean replaceable;
        boolean noLootTable;
        boolean requiresCorrectToolForDrops;
        PushReaction pushReaction = PushReaction.NORMAL;

        private Properties() {
        }

        public static Properties of() {
            return new Properties();
        }

        /** A copy of every setting of another block (its id too, until setId replaces it). */
        public static Properties ofFullCopy(BlockBehaviour block) {
            Properties source = block.properties;
            Properties copy = new Properties();
            copy.id = source.id;
            copy.soundType = source.soundType;
            copy.lightEmission = source.lightEmission;
            copy.destroyTime = source.destroyTime;
            copy.explosionResistance = source.explosionResistance;
            copy.hasCollision = source.hasCollision;
            copy.canOcclude = source.canOcclude;
            copy.isAir = source.isAir;
            copy.replaceable = source.replaceable;
            copy.noLootTable = source.noLootTable;
            copy.requiresCorrectToolForDrops = source.requiresCorrectToolForDrops;
            copy.pushReaction = source.pushReaction;
            return copy;
        }

        public Properties setId(ResourceKey<Block> id) {
            this.id = id;
            return this;
        }

        public Properties strength(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = Math.max(0.0F, explosionResistance);
            return this;
        }

        public Properties strength(float strength) {
            return strength(strength, strength);
        }

        public Properties instabreak() {
            return strength(0.0F);
        }

        public Properties sound(SoundType soundType) {
            this.soundType = soundType;
            return this;
        }

        public Properties lightLevel(ToIntFunction<BlockState> lightEmission) {
            this.lightEmission = lightEmission;
            return this;
        }

        public Properties noOcclusion() {
            this.canOcclude = false;
            return this;
        }

        /** Entities pass through; also not occluding. */
        public Properties noCollision() {
            this.hasCollision = false;
            this.canOcclude = false;
            return this;
        }

        public Properties pushReaction(PushReaction pushReaction) {
            this.pushReaction = pushReaction;
            return this;
        }

        public Properties air() {
            this.isAir = true;
            return this;
        }

        public Properties replaceable() {
            this.replaceable = true;
            return this;
        }

        public Properties noLootTable() {
            this.noLootTable = true;
            return this;
        }

        public Properties requiresCorrectToolForDrops() {
            this.requiresCorrectToolForDrops = true;
            return this;
        }

        @Nullable
        public ResourceKey<Block> id() {
            return id;
        }

        public SoundType soundType() {
            return soundType;
        }

        public float destroyTime() {
            return destroyTime;
        }

        public float explosionResistance() {
            return explosionResistance;
        }

        public boolean hasCollision() {
            return hasCollision;
        }

        public boolean canOcclude() {
            return canOcclude;
        }
    }
}
