/*
 * Checks, in one open world, everything that loading the mod should register. On the common side:
 * entries in the mod's namespace in nine registries, exactly one lens in the tools tab, the config
 * file on disk, a live server state, and version "1" for five clientbound payloads. On the client
 * side: the config screen factory, the lens entity renderer, the chart block renderer, screen
 * constructors for three menus, a single key mapping and the chart picture-in-picture renderer.
 * StandinLoader supplies the creative tab contents and the mod container.
 */
package dev.telvivio.echoesbeneath.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.telvivio.echoesbeneath.EchoTestWorld;
import dev.telvivio.echoesbeneath.blockentity.EchoChartBlockEntity;
import dev.telvivio.echoesbeneath.client.input.EchoKeys;
import dev.telvivio.echoesbeneath.client.render.EchoChartBlockRenderer;
import dev.telvivio.echoesbeneath.client.render.EchoLensEntityRenderer;
import dev.telvivio.echoesbeneath.client.screen.EchoChartStageRenderState;
import dev.telvivio.echoesbeneath.client.screen.EchoConfigScreen;
import dev.telvivio.echoesbeneath.config.EchoConfig;
import dev.telvivio.echoesbeneath.item.EchoLensStacks;
import dev.telvivio.echoesbeneath.network.ChartShapePayload;
import dev.telvivio.echoesbeneath.network.PlaybackDataPayload;
import dev.telvivio.echoesbeneath.network.PlaybackStartPayload;
import dev.telvivio.echoesbeneath.network.PlaybackStopPayload;
import dev.telvivio.echoesbeneath.network.PlaybackTickPayload;
import dev.telvivio.echoesbeneath.platform.EchoPlatforms;
import dev.telvivio.echoesbeneath.registry.EchoBlocks;
import dev.telvivio.echoesbeneath.registry.EchoEntities;
import dev.telvivio.echoesbeneath.registry.EchoMenus;
import dev.telvivio.echoesbeneath.runtime.EchoServerState;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;

import standin.StandinLoader;

class EchoModLoadingTest {

    // Job 1: loading registers the content once, the behaviour, the payloads, the tab entry and the client parts
    @Test
    void loadingTheModRegistersContentBehaviourPayloadsAndClientParts() {
        try (EchoTestWorld world = new EchoTestWorld()) {
            for (Registry<?> registry : List.of(BuiltInRegistries.ITEM, BuiltInRegistries.BLOCK,
                    BuiltInRegistries.BLOCK_ENTITY_TYPE, BuiltInRegistries.MENU, BuiltInRegistries.CREATIVE_MODE_TAB,
                    BuiltInRegistries.SOUND_EVENT, BuiltInRegistries.ENTITY_TYPE, BuiltInRegistries.DATA_COMPONENT_TYPE,
                    BuiltInRegistries.TRIGGER_TYPES)) {
                // Any one key in the echoes_beneath namespace satisfies a registry; the failure
                // message is that registry's key, so a failure names the registry that is missing
                // content.
                assertTrue(registry.keySet().stream().anyMatch(id -> id.getNamespace().equals("echoes_beneath")),
                        registry.key().toString());
            }
            // The count must be exactly one, so a lens added to the tab twice fails here as well
            // as a missing one.
            assertEquals(1, StandinLoader.creativeTab(CreativeModeTabs.TOOLS_AND_UTILITIES).stream()
                    .filter(EchoLensStacks::isLens).count());
            // The config file must exist as a regular file under the platform config directory
            // after loading.
            assertTrue(Files.isRegularFile(EchoPlatforms.configDirectory().resolve(EchoConfig.FILE_NAME)));
            assertNotNull(EchoServerState.current());
            for (var type : List.of(PlaybackStartPayload.TYPE, PlaybackDataPayload.TYPE, PlaybackTickPayload.TYPE,
                    PlaybackStopPayload.TYPE, ChartShapePayload.TYPE)) {
                // All five payload types must be registered as clientbound with version "1".
                assertEquals("1", PayloadRegistrar.clientbound(type).version());
            }

            ModContainer container = StandinLoader.container("echoes_beneath");
            // The factory is looked up as an optional extension and must be present; it is called
            // with a null parent screen, and the result must be the mod's config screen.
            assertInstanceOf(EchoConfigScreen.class, container.getCustomExtension(IConfigScreenFactory.class)
                    .orElseThrow().createScreen(container, null));
            Minecraft minecraft = Minecraft.getInstance();
            // A lens entity is created only to look up its renderer; it is never added to the
            // level.
            assertInstanceOf(EchoLensEntityRenderer.class, minecraft.getEntityRenderDispatcher()
                    .getRenderer(EchoEntities.ECHO_LENS.create(world.server.overworld())));
            // A chart block entity at the origin is built only for the renderer lookup and is not
            // placed in the world.
            assertInstanceOf(EchoChartBlockRenderer.class, minecraft.getBlockEntityRenderDispatcher()
                    .getRenderer(new EchoChartBlockEntity(BlockPos.ZERO, EchoBlocks.ECHO_CHART.defaultBlockState())));
            for (var menu : List.of(EchoMenus.RESONANCE_TABLE, EchoMenus.SOUNDING_TABLE, EchoMenus.CHART_LOOK)) {
                // Each of the three menus must have a screen constructor registered.
                assertNotNull(MenuScreens.getConstructor(menu));
            }
            // Posting a fresh event on the mod's bus collects whatever mappings its listeners
            // register.
            RegisterKeyMappingsEvent keys = container.getEventBus().post(new RegisterKeyMappingsEvent());
            // The list must equal exactly the open-config key, so any extra mapping also fails.
            assertEquals(List.of(EchoKeys.OPEN_CONFIG), keys.getMappings());
            assertTrue(minecraft.gameRenderer.pictureInPictureRenderers().containsKey(EchoChartStageRenderState.class));
        }
    }
}
