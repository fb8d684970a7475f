/*
 * Reads and writes the lens's data components on an item stack, so callers never touch the
 * component keys directly. Missing references or upgrades read as the empty and default values.
 * Upgrades are written together with a peak that only ever rises. An identity is created the first
 * time one is asked for and then reused.
 */
package dev.telvivio.echoesbeneath.item;

import dev.telvivio.echoesbeneath.memory.EchoMemoryReferences;
import dev.telvivio.echoesbeneath.registry.EchoComponents;
import dev.telvivio.echoesbeneath.registry.EchoItems;

import java.util.UUID;

import net.minecraft.world.item.ItemStack;

public final class EchoLensStacks {

    private EchoLensStacks() {}

    public static boolean isLens(ItemStack stack) {
        return stack.is(EchoItems.ECHO_LENS);
    }

    public static EchoMemoryReferences references(ItemStack stack) {
        return stack.getOrDefault(EchoComponents.MEMORY_REFERENCES, EchoMemoryReferences.EMPTY);
    }

    public static void setReferences(ItemStack stack, EchoMemoryReferences references) {
        stack.set(EchoComponents.MEMORY_REFERENCES, references);
    }

    public static EchoLensUpgrades upgrades(ItemStack stack) {
        return stack.getOrDefault(EchoComponents.LENS_UPGRADES, EchoLensUpgrades.DEFAULT);
    }

    public static void setUpgrades(ItemStack stack, EchoLensUpgrades upgrades) {
        // The peak is computed from the stack before the new upgrades are written, so lowering the
        // tuning keeps the earlier maximum. For example, a peak radius of 48 stays 48 when the
        // radius is set back to 16.
        EchoLensUpgrades reached = EchoLensUpgrades.highestOf(peak(stack), upgrades);
        stack.set(EchoComponents.LENS_UPGRADES, upgrades);
        stack.set(EchoComponents.LENS_PEAK, reached);
    }

    public static EchoLensUpgrades peak(ItemStack stack) {
        // A stack without a recorded peak falls back to its current upgrades.
        EchoLensUpgrades recorded = stack.get(EchoComponents.LENS_PEAK);
        EchoLensUpgrades current = upgrades(stack);
        return recorded == null ? current : EchoLensUpgrades.highestOf(recorded, current);
    }

    public static UUID identityOrAssign(ItemStack stack) {
        UUID identity = stack.get(EchoComponents.LENS_IDENTITY);
        if (identity != null) {
            return identity;
        }
        identity = UUID.randomUUID();
        stack.set(EchoComponents.LENS_IDENTITY, identity);
        return identity;
    }

    public static UUID identityOrNull(ItemStack stack) {
        return stack.get(EchoComponents.LENS_IDENTITY);
    }
}
