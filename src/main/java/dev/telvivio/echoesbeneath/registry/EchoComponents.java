/*
 * Declares six data component types that attach mod data to item stacks, and registers each under
 * a mod id. Each type has a persistent codec, used when stacks are saved, and a stream codec, used
 * when stacks are sent between server and client. LENS_UPGRADES and LENS_PEAK carry the same value
 * type with the same codecs, so only the component key tells them apart.
 */
package dev.telvivio.echoesbeneath.registry;

import dev.telvivio.echoesbeneath.EchoesBeneath;
import dev.telvivio.echoesbeneath.chart.EchoChartData;
import dev.telvivio.echoesbeneath.chart.EchoChartLook;
import dev.telvivio.echoesbeneath.item.EchoLensUpgrades;
import dev.telvivio.echoesbeneath.memory.EchoMemoryReferences;

import java.util.UUID;

import net.minecraft.core.Registry;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;

public final class EchoComponents {

    /**
     * Holds a single UUID, encoded with the vanilla UUID codecs in both forms.
     */
    public static final DataComponentType<UUID> LENS_IDENTITY = DataComponentType.<UUID>builder()
            .persistent(UUIDUtil.CODEC)
            .networkSynchronized(UUIDUtil.STREAM_CODEC)
            .build();

    public static final DataComponentType<EchoMemoryReferences> MEMORY_REFERENCES = DataComponentType.<EchoMemoryReferences>builder()
            .persistent(EchoMemoryReferences.CODEC)
            .networkSynchronized(EchoMemoryReferences.STREAM_CODEC)
            .build();

    public static final DataComponentType<EchoLensUpgrades> LENS_UPGRADES = DataComponentType.<EchoLensUpgrades>builder()
            .persistent(EchoLensUpgrades.CODEC)
            .networkSynchronized(EchoLensUpgrades.STREAM_CODEC)
            .build();

    /**
     * This is a separate component with the same value type as LENS_UPGRADES, so one stack can
     * hold both values at the same time without either overwriting the other.
     */
    public static final DataComponentType<EchoLensUpgrades> LENS_PEAK = DataComponentType.<EchoLensUpgrades>builder()
            .persistent(EchoLensUpgrades.CODEC)
            .networkSynchronized(EchoLensUpgrades.STREAM_CODEC)
            .build();

    /**
     * CHART_DATA and CHART_LOOK are separate components, so the look can be read or replaced
     * without touching the chart data.
     */
    public static final DataComponentType<EchoChartData> CHART_DATA = DataComponentType.<EchoChartData>builder()
            .persistent(EchoChartData.CODEC)
            .networkSynchronized(EchoChartData.STREAM_CODEC)
            .build();

    public static final DataComponentType<EchoChartLook> CHART_LOOK = DataComponentType.<EchoChartLook>builder()
            .persistent(EchoChartLook.CODEC)
            .networkSynchronized(EchoChartLook.STREAM_CODEC)
            .build();

    private EchoComponents() {
    }

    /**
     * Saved stacks refer to components by these ids. Renaming one means existing saved data no
     * longer matches the renamed component.
     */
    public static void register() {
        Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE,
                EchoesBeneath.id("lens_identity"), LENS_IDENTITY);
        Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE,
                EchoesBeneath.id("memory_references"), MEMORY_REFERENCES);
        Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE,
                EchoesBeneath.id("lens_upgrades"), LENS_UPGRADES);
        Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE,
                EchoesBeneath.id("lens_peak"), LENS_PEAK);
        Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE,
                EchoesBeneath.id("chart_data"), CHART_DATA);
        Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE,
                EchoesBeneath.id("chart_look"), CHART_LOOK);
    }
}
