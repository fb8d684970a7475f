/*
 * Builds menu types whose opening data carries one block position, opens such menus by writing
 * that position, and records creative-tab entries for later. The writer in openBlockPosMenu and
 * the reader in blockPosMenu must stay in step: exactly one BlockPos is written and exactly one is
 * read. Tab entries are kept in insertion order and matched against each tab as it is built.
 */
package dev.telvivio.echoesbeneath.platform.neoforge;

import dev.telvivio.echoesbeneath.platform.EchoRegistries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;

/** NeoForge registries; creative-tab entries are recorded and added on {@code BuildCreativeModeTabContentsEvent}. */
public final class NeoForgeRegistries implements EchoRegistries {
  private record TabEntry(ResourceKey<CreativeModeTab> tab, Supplier<ItemStack> entry) {
  }

  private final List<TabEntry> tabEntries = new ArrayList<>();

  @Override
  public <T extends AbstractContainerMenu> MenuType<T> blockPosMenu(BlockPosMenuFactory<T> factory) {
    // Client-side factory that reads back the position openBlockPosMenu wrote into the extra data
    // before handing it to the shared factory.
    return IMenuTypeExtension.create((containerId, inventory, buffer) ->
        factory.create(containerId, inventory, buffer.readBlockPos()));
  }

  @Override
  public void addToCreativeTab(ResourceKey<CreativeModeTab> tab, Supplier<ItemStack> entry) {
    tabEntries.add(new TabEntry(tab, entry));
  }

  @Override
  public void openBlockPosMenu(ServerPlayer player, MenuProvider provider, BlockPos position) {
    // This writer produces the extra data that blockPosMenu's factory reads with readBlockPos.
    player.openMenu(provider, buffer -> buffer.writeBlockPos(position));
  }

  /** Adds the recorded entries belonging to the tab being built. */
  public void fillCreativeTab(BuildCreativeModeTabContentsEvent event) {
    for (TabEntry entry : tabEntries) {
      // The event fires once per tab, so every entry is tested against the tab being built.
      // Several entries may target the same tab.
      if (event.getTabKey().equals(entry.tab())) {
        // The supplier is called each time the tab is built, so a fresh ItemStack is supplied on
        // every build.
        event.accept(entry.entry().get());
      }
    }
  }
}
