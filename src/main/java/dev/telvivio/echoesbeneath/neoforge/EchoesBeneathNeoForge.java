/*
 * Loader entry point that wires the shared mod code into NeoForge. The constructor installs one
 * NeoForge platform before any bootstrap call or listener, registers content on the first
 * RegisterEvent, registers behaviour at once, and hooks payload handlers and creative tab contents
 * onto the mod bus. On the client it also installs client hooks, loads the client config, binds
 * the tooltip viewer and registers keys, renderers, picture-in-picture and menu screens, each
 * bound when its registration event fires.
 */
package dev.telvivio.echoesbeneath.neoforge;

import dev.telvivio.echoesbeneath.EchoesBeneathBootstrap;
import dev.telvivio.echoesbeneath.client.config.EchoClientConfig;
import dev.telvivio.echoesbeneath.client.input.EchoKeys;
import dev.telvivio.echoesbeneath.client.platform.EchoClientPlatforms;
import dev.telvivio.echoesbeneath.client.playback.EchoPlaybackReceiver;
import dev.telvivio.echoesbeneath.client.render.EchoChartBlockRenderer;
import dev.telvivio.echoesbeneath.client.render.EchoLensEntityRenderer;
import dev.telvivio.echoesbeneath.client.render.EchoPlaybackRenderer;
import dev.telvivio.echoesbeneath.client.screen.ChartLookScreen;
import dev.telvivio.echoesbeneath.client.screen.EchoChartStageRenderer;
import dev.telvivio.echoesbeneath.client.screen.EchoConfigScreen;
import dev.telvivio.echoesbeneath.client.screen.ResonanceTableScreen;
import dev.telvivio.echoesbeneath.client.screen.SoundingTableScreen;
import dev.telvivio.echoesbeneath.item.EchoLensTooltipContext;
import dev.telvivio.echoesbeneath.platform.EchoPlatforms;
import dev.telvivio.echoesbeneath.platform.neoforge.NeoForgeClientHooks;
import dev.telvivio.echoesbeneath.platform.neoforge.NeoForgePlatform;
import dev.telvivio.echoesbeneath.registry.EchoBlockEntities;
import dev.telvivio.echoesbeneath.registry.EchoEntities;
import dev.telvivio.echoesbeneath.registry.EchoMenus;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterPictureInPictureRenderersEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

@Mod("echoes_beneath")
public final class EchoesBeneathNeoForge {

    /**
     * Version string handed to the payload registrar, so network payloads are registered under
     * this protocol version.
     */
    private static final String PROTOCOL_VERSION = "1";

    /**
     * One platform instance shared by every listener below, supplying both the network and the
     * registries.
     */
    private final NeoForgePlatform platform = new NeoForgePlatform();
    private boolean contentRegistered;

    public EchoesBeneathNeoForge(IEventBus modBus, ModContainer container) {
        // Only the client gets a config screen; the factory builds EchoConfigScreen around the
        // parent screen passed in.
        if (FMLEnvironment.getDist() == Dist.CLIENT) {
            container.registerExtensionPoint(
                    IConfigScreenFactory.class, (owner, parent) -> new EchoConfigScreen(parent));
        }
        // Installed first, ahead of every bootstrap call and listener in this constructor.
        EchoPlatforms.install(this.platform);
        // RegisterEvent fires repeatedly; content is registered only on the first one.
        modBus.addListener(RegisterEvent.class, event -> {
            if (this.contentRegistered) {
                return;
            }
            this.contentRegistered = true;
            EchoesBeneathBootstrap.registerContent();
        });
        // Behaviour is registered directly in the constructor rather than waiting for a
        // registration event.
        EchoesBeneathBootstrap.registerBehaviour();
        modBus.addListener(
                RegisterPayloadHandlersEvent.class, event -> this.platform.neoNetwork().publish(event.registrar(PROTOCOL_VERSION)));
        modBus.addListener(
                BuildCreativeModeTabContentsEvent.class, this.platform.neoRegistries()::fillCreativeTab);

        if (FMLEnvironment.getDist() == Dist.CLIENT) {
            this.startClient(modBus);
        }
    }

    private void startClient(IEventBus modBus) {
        // The client hooks are built on the same network object as the platform, so client payload
        // handling shares it.
        NeoForgeClientHooks hooks = new NeoForgeClientHooks(this.platform.neoNetwork());
        EchoClientPlatforms.install(hooks);
        // Config is loaded before the renderers and playback receiver are set up below.
        EchoClientConfig.load();
        EchoLensTooltipContext.bindViewer(EchoesBeneathNeoForge::localViewer);
        // Keys are collected here and only bound when RegisterKeyMappingsEvent fires.
        hooks.registerKey(EchoKeys.OPEN_CONFIG);
        hooks.registerPictureInPicture(EchoChartStageRenderer::new);
        // The picture-in-picture renderer is registered with the hooks first, then bound once its
        // registration event arrives.
        modBus.addListener(RegisterPictureInPictureRenderersEvent.class, hooks::bindPictureInPicture);
        EchoPlaybackReceiver.register();
        // Playback rendering runs in three phases per frame: at frame start, after entities and at
        // frame end.
        hooks.onFrameStart(EchoPlaybackRenderer::frameStart);
        hooks.onAfterEntities(EchoPlaybackRenderer::afterEntities);
        hooks.onFrameEnd(EchoPlaybackRenderer::frameEnd);
        modBus.addListener(EntityRenderersEvent.RegisterRenderers.class, event -> {
            event.registerEntityRenderer(EchoEntities.ECHO_LENS, EchoLensEntityRenderer::new);
            // The chart block entity renderer is added to the hooks before
            // bindBlockEntityRenderers receives the event, so it is part of that bind.
            hooks.registerBlockEntityRenderer(EchoBlockEntities.ECHO_CHART, EchoChartBlockRenderer::new);
            hooks.bindBlockEntityRenderers(event);
        });
        modBus.addListener(RegisterKeyMappingsEvent.class, hooks::bindKeys);
        modBus.addListener(RegisterMenuScreensEvent.class, event -> {
            // Each menu type is paired with the constructor of its screen.
            event.register(EchoMenus.RESONANCE_TABLE, ResonanceTableScreen::new);
            event.register(EchoMenus.SOUNDING_TABLE, SoundingTableScreen::new);
            event.register(EchoMenus.CHART_LOOK, ChartLookScreen::new);
        });
    }

    /**
     * Gives the tooltip context the local player's dimension and block position, or empty when no
     * local player exists.
     */
    private static Optional<EchoLensTooltipContext.TooltipViewer> localViewer() {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) {
            return Optional.empty();
        }
        return Optional.of(new EchoLensTooltipContext.TooltipViewer(player.level().dimension(), player.blockPosition()));
    }
}
