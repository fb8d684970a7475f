/*
 * Builds the block entity type for the echo chart block and adds it to the block entity registry
 * when register() is called.
 */
package dev.telvivio.echoesbeneath.registry;

import dev.telvivio.echoesbeneath.EchoesBeneath;
import dev.telvivio.echoesbeneath.blockentity.EchoChartBlockEntity;

import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class EchoBlockEntities {
    /**
     * EchoBlocks.ECHO_CHART is the only valid block for this type, and reading it here makes
     * EchoBlocks initialise first.
     */
    public static final BlockEntityType<EchoChartBlockEntity> ECHO_CHART =
        new BlockEntityType<>(EchoChartBlockEntity::new, Set.of(EchoBlocks.ECHO_CHART));

    private EchoBlockEntities() {}

    public static void register() {
        Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE,
            EchoesBeneath.id("echo_chart"), ECHO_CHART);
    }
}
