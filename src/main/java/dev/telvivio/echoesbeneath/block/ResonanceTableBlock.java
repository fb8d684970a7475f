/*
 * Opens ResonanceTableMenu on the server when the table is used and no held item took the
 * interaction. The menu is bound to this level and position through ContainerLevelAccess, and its
 * title is the CONTAINER_RESONANCE_TABLE translation.
 */
package dev.telvivio.echoesbeneath.block;

import dev.telvivio.echoesbeneath.EchoTranslations;
import dev.telvivio.echoesbeneath.menu.ResonanceTableMenu;
import dev.telvivio.echoesbeneath.platform.EchoPlatforms;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** The resonance table: using it opens the menu that tunes a lens. */
public class ResonanceTableBlock extends Block {

    public ResonanceTableBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos position, Player player,
            BlockHitResult hit) {
        // On the client this check fails and nothing opens. SUCCESS is returned on both sides, so
        // the use counts as handled either way.
        if (player instanceof ServerPlayer serverPlayer) {
            // The position is passed both inside the access and to openBlockPosMenu.
            EchoPlatforms.registries().openBlockPosMenu(serverPlayer, new SimpleMenuProvider(
                    (id, inventory, viewer) -> new ResonanceTableMenu(id, inventory, ContainerLevelAccess.create(level, position)),
                    Component.translatable(EchoTranslations.CONTAINER_RESONANCE_TABLE)), position);
        }
        return InteractionResult.SUCCESS;
    }
}
