/*
 * Gives the lens item its behaviour by handing each game hook to a helper. Right-clicking a block
 * goes to the lens interaction, and each server inventory tick goes to the resonance signals. The
 * tooltip is built here from the stack's memory references and upgrades. It always shows the
 * filled and total slot counts, a capacity line and the tuning values. A resonance line and a
 * duration line follow only when the viewer's position resonates with one of the stored memories.
 */
package dev.telvivio.echoesbeneath.item;

import dev.telvivio.echoesbeneath.memory.EchoMemoryReference;
import dev.telvivio.echoesbeneath.memory.EchoMemoryReferences;
import dev.telvivio.echoesbeneath.memory.EchoTextFormat;

import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;

public class EchoLensItem extends Item {

    public EchoLensItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // The interaction decides between replaying and recording, and this item returns its
        // result unchanged.
        return EchoLensInteraction.useOn(context);
    }

    @Override
    public void inventoryTick(ItemStack stack, ServerLevel level, Entity holder, EquipmentSlot slot) {
        // Only the main hand counts as selected, so a lens in the offhand or elsewhere in the
        // inventory gives no signals.
        EchoLensResonance.tick(stack, level, holder, slot == EquipmentSlot.MAINHAND);
    }

    @Override
    public void appendHoverText(
            ItemStack stack,
            TooltipContext context,
            TooltipDisplay display,
            Consumer<Component> tooltip,
            TooltipFlag flag
    ) {
        EchoMemoryReferences references = EchoLensStacks.references(stack);
        EchoLensUpgrades upgrades = EchoLensStacks.upgrades(stack);

        // Filled slots are shown against the slot count from the upgrades, which is the same limit
        // recording checks with isFull before it starts.
        tooltip.accept(Component.translatable(
                        "tooltip.echoes_beneath.memories", references.filledSlots(), upgrades.memorySlots())
                .withStyle(ChatFormatting.AQUA));
        appendCapacityLine(references, upgrades, tooltip);

        tooltip.accept(Component.translatable(
                        "tooltip.echoes_beneath.tuning",
                        upgrades.radius(), upgrades.sensitivity(), upgrades.vision())
                .withStyle(ChatFormatting.DARK_GRAY));

        appendResonanceLines(references, tooltip);
    }

    /**
     * Says what the next recording will go into: a silent lens, the next free
     * slot, or a full lens.
     */
    private void appendCapacityLine(
            EchoMemoryReferences references,
            EchoLensUpgrades upgrades,
            Consumer<Component> tooltip
    ) {
        // An empty lens is reported as silent before any slot lookup, so the will-record line
        // appears only once something is stored.
        if (references.isEmpty()) {
            tooltip.accept(Component.translatable("tooltip.echoes_beneath.silent")
                    .withStyle(ChatFormatting.DARK_GRAY));
            return;
        }
        // An empty result means every slot up to the upgrade limit is taken; a present one is
        // shown as a Roman numeral.
        Optional<Integer> nextSlot = references.nextFreeSlot(upgrades.memorySlots());
        if (nextSlot.isPresent()) {
            tooltip.accept(Component.translatable(
                            "tooltip.echoes_beneath.will_record", EchoTextFormat.romanSlot(nextSlot.get()))
                    .withStyle(ChatFormatting.DARK_AQUA));
        } else {
            tooltip.accept(Component.translatable("tooltip.echoes_beneath.full")
                    .withStyle(ChatFormatting.DARK_GRAY));
        }
    }

    private void appendResonanceLines(EchoMemoryReferences references, Consumer<Component> tooltip) {
        // Until a viewer is bound this is always empty, and the tooltip ends after the tuning
        // line.
        Optional<EchoMemoryReference> resonating = EchoLensTooltipContext.resonatingHere(references);
        if (resonating.isEmpty()) {
            return;
        }
        EchoMemoryReference reference = resonating.get();
        tooltip.accept(Component.translatable(
                        "tooltip.echoes_beneath.resonates", EchoTextFormat.romanSlot(reference.slot()))
                .withStyle(ChatFormatting.LIGHT_PURPLE));
        tooltip.accept(Component.translatable("tooltip.echoes_beneath.duration",
                        EchoTextFormat.clock(reference.durationTicks()))
                .withStyle(ChatFormatting.GRAY));
    }
}
