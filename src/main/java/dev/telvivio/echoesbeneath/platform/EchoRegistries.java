package dev.telvivio.echoesbeneath.platform;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

/**
 * Registration surfaces provided by the loader platform.
 */
public interface EchoRegistries {
    /** Creates a menu type whose additional data carries a block position. */
    <T extends AbstractContainerMenu> MenuType<T> blockPosMenu(BlockPosMenuFactory<T> factory);

    /** Adds an entry to a creative tab. */
    void addToCreativeTab(ResourceKey<CreativeModeTab> tab, Supplier<ItemStack> entry);

    /** Opens a menu whose additional data carries the given block position. */
    void openBlockPosMenu(ServerPlayer player, MenuProvider provider, BlockPos pos);

    /**
     * Called with the container id, the player's inventory and the block position carried in the
     * menu's extra data, and returns the menu built from them.
     */
    @FunctionalInterface
    interface BlockPosMenuFactory<T extends AbstractContainerMenu> {
        T create(int containerId, Inventory playerInventory, BlockPos origin);
    }
}
