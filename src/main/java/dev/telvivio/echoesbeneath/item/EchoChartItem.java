/*
 * Places the chart block and describes a chart stack in its tooltip, reading everything from the
 * chart data component on the stack. A stack without that component gets a single blank-chart
 * line. A stack with it gets three lines in order: the centre coordinates, the lowest and highest
 * Y of the slice, and the count of sounded blocks.
 */
package dev.telvivio.echoesbeneath.item;

import dev.telvivio.echoesbeneath.chart.EchoChartData;
import dev.telvivio.echoesbeneath.registry.EchoComponents;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.block.Block;

/**
 * The chart as an item: its tooltip names the centre it was drawn around, the
 * height slice it covers and how many blocks were sounded for it.
 */
public class EchoChartItem extends BlockItem {

    public EchoChartItem(Block block, Properties properties) {
        super(block, properties);
    }

    @Override
    public void appendHoverText(
            ItemStack stack,
            TooltipContext context,
            TooltipDisplay display,
            Consumer<Component> tooltip,
            TooltipFlag flag
    ) {
        // An absent component means the chart holds no data, and the early return below keeps the
        // three data lines from dereferencing null.
        EchoChartData data = stack.get(EchoComponents.CHART_DATA);
        if (data == null) {
            tooltip.accept(Component.translatable("tooltip.echoes_beneath.chart_blank")
                    .withStyle(ChatFormatting.DARK_GRAY));
            return;
        }
        // The centre is passed as three separate integer arguments, so the translation string
        // places X, Y and Z itself.
        tooltip.accept(Component.translatable(
                        "tooltip.echoes_beneath.chart_place",
                        data.center().getX(), data.center().getY(), data.center().getZ())
                .withStyle(ChatFormatting.GRAY));
        tooltip.accept(Component.translatable(
                        "tooltip.echoes_beneath.chart_slice",
                        data.lowestY(), data.highestY())
                .withStyle(ChatFormatting.DARK_AQUA));
        tooltip.accept(Component.translatable(
                        "tooltip.echoes_beneath.chart_sounded", data.soundedBlocks())
                .withStyle(ChatFormatting.DARK_GRAY));
    }
}
