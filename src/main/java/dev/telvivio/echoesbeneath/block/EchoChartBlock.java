/*
 * Keeps a chart as a block whose data lives in an EchoChartBlockEntity at its position, and draws
 * nothing for the block state itself. On placement, the entity is filled from the placed stack
 * through adopt. Drops and the pick-block stack are rebuilt from that entity through asItem. On
 * the server, a plain use turns the chart once, and a sneaking use opens ChartLookMenu for this
 * position. The entity ticks with a client or server tick, chosen by side.
 */
package dev.telvivio.echoesbeneath.block;

import dev.telvivio.echoesbeneath.EchoTranslations;
import dev.telvivio.echoesbeneath.blockentity.EchoChartBlockEntity;
import dev.telvivio.echoesbeneath.menu.ChartLookMenu;
import dev.telvivio.echoesbeneath.platform.EchoPlatforms;
import dev.telvivio.echoesbeneath.registry.EchoBlockEntities;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * A placed chart. Its block entity holds the chart; a use turns it, a use while sneaking opens
 * its look menu, and breaking it gives back the item with its data.
 */
public class EchoChartBlock extends BaseEntityBlock {

    public EchoChartBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos position, BlockState state) {
        // Each placed chart gets its own entity. The other methods find it again by position and
        // keep no reference to it.
        return new EchoChartBlockEntity(position, state);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state,
            BlockEntityType<T> type) {
        // createTickerHelper returns a ticker only when the requested type is ECHO_CHART, and null
        // otherwise. The side check picks clientTick on the client and serverTick on the server.
        return createTickerHelper(type, EchoBlockEntities.ECHO_CHART,
                level.isClientSide() ? EchoChartBlockEntity::clientTick : EchoChartBlockEntity::serverTick);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // With INVISIBLE, no block model is drawn for this state.
        return RenderShape.INVISIBLE;
    }

    @Override
    public void setPlacedBy(Level level, BlockPos position, BlockState state, @Nullable LivingEntity placer,
            ItemStack stack) {
        // The pattern match skips adopt when no chart entity sits here. The placer may be null and
        // is not used.
        if (level.getBlockEntity(position) instanceof EchoChartBlockEntity chart) {
            chart.adopt(stack);
        }
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos position, Player player,
            BlockHitResult hit) {
        // The client and a position without a chart entity both report SUCCESS and change nothing.
        // Only the server turns the chart or opens the menu.
        if (level.isClientSide() || !(level.getBlockEntity(position) instanceof EchoChartBlockEntity chart)) {
            return InteractionResult.SUCCESS;
        }
        if (player.isShiftKeyDown()) {
            // Only a ServerPlayer can be handed a menu. The position goes both into ChartLookMenu
            // and to openBlockPosMenu.
            if (player instanceof ServerPlayer serverPlayer) {
                EchoPlatforms.registries().openBlockPosMenu(serverPlayer, new SimpleMenuProvider(
                        (id, inventory, viewer) -> new ChartLookMenu(id, inventory,
                                ContainerLevelAccess.create(level, position), position),
                        Component.translatable(EchoTranslations.CONTAINER_CHART_LOOK)), position);
            }
        } else {
            // What one turn changes is decided by the block entity.
            chart.turnOnce();
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        // While the loot context carries this chart's entity, its item is the only drop and the
        // loot table is bypassed. Without that parameter, the default drops apply.
        if (params.getOptionalParameter(LootContextParams.BLOCK_ENTITY) instanceof EchoChartBlockEntity chart) {
            return List.of(chart.asItem());
        }
        return super.getDrops(state, params);
    }

    @Override
    protected ItemStack getCloneItemStack(LevelReader level, BlockPos position, BlockState state,
            boolean includeData) {
        // Pick-block gives the same entity-built stack as the drop. includeData is only passed on
        // in the fallback.
        if (level.getBlockEntity(position) instanceof EchoChartBlockEntity chart) {
            return chart.asItem();
        }
        return super.getCloneItemStack(level, position, state, includeData);
    }
}
