/*
 * Adapts the shared client hooks to NeoForge by attaching tick, disconnect and render handlers to
 * the game-wide NeoForge bus as soon as they are given. Key mappings, picture-in-picture suppliers
 * and block-entity renderers are held in lists until the mod's setup code passes the matching
 * registration event to bindKeys, bindPictureInPicture or bindBlockEntityRenderers. Those lists
 * must be filled before their event fires, because anything added later is never bound. Payload
 * handlers are passed on to the shared NeoForgeNetwork. Render handlers each receive a
 * StageContext built from one SubmitCustomGeometryEvent.
 */
package dev.telvivio.echoesbeneath.platform.neoforge;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.telvivio.echoesbeneath.client.platform.EchoClientHooks;
import dev.telvivio.echoesbeneath.client.platform.EchoRenderContext;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.render.pip.PictureInPictureRenderer;
import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterPictureInPictureRenderersEvent;
import net.neoforged.neoforge.client.event.SubmitCustomGeometryEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * {@link EchoClientHooks} on the NeoForge event bus. Key mappings, picture-in-picture renderers and
 * block-entity renderers are collected here and bound later from their own registration events.
 */
public final class NeoForgeClientHooks implements EchoClientHooks {
  private final NeoForgeNetwork network;
  /**
   * Each hook call adds another listener to this bus, so registering the same handler twice makes
   * it run twice per event.
   */
  private final IEventBus bus = NeoForge.EVENT_BUS;

  private final List<KeyMapping> pendingKeys = new ArrayList<>();
  /**
   * Suppliers rather than renderers are stored because bindOne needs to call a supplier both to
   * learn the state class and to make renderers on demand.
   */
  private final List<Supplier<PictureInPictureRenderer<?>>> pendingPictures = new ArrayList<>();
  /** Block-entity renderers collected until {@link EntityRenderersEvent.RegisterRenderers} binds them. */
  private final List<BlockEntityBinding<?, ?>> blockEntityRenderers = new ArrayList<>();

  /**
   * A block-entity renderer registration, held until it is bound on the
   * {@link EntityRenderersEvent.RegisterRenderers} event.
   */
  private record BlockEntityBinding<T extends BlockEntity, S extends BlockEntityRenderState>(
    BlockEntityType<T> type, BlockEntityRendererProvider<T, S> provider) {
    /**
     * The record's own type parameters keep type and provider matched, so this call compiles
     * without a cast even though the list holds wildcard bindings.
     */
    void bind(EntityRenderersEvent.RegisterRenderers event) {
      event.registerBlockEntityRenderer(type, provider);
    }
  }

  /**
   * Registers the queued renderers in the order registerBlockEntityRenderer received them, and
   * keeps the list afterwards.
   */
  public void bindBlockEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
    for (BlockEntityBinding<?, ?> binding : blockEntityRenderers) {
      binding.bind(event);
    }
  }

  /**
   * The network must be the same instance whose publish registers the payload types, because
   * receive only records handlers in it.
   */
  public NeoForgeClientHooks(NeoForgeNetwork network) {
    this.network = network;
  }

  @Override
  public <T extends CustomPacketPayload> void receive(CustomPacketPayload.Type<T> type, Consumer<T> handler) {
    // Handlers are keyed by payload type, so a second receive for the same type replaces the first
    // handler.
    network.bind(type, handler);
  }

  @Override
  public <T extends BlockEntity, S extends BlockEntityRenderState> void registerBlockEntityRenderer(
      BlockEntityType<T> type, BlockEntityRendererProvider<T, S> provider) {
    blockEntityRenderers.add(new BlockEntityBinding<>(type, provider));
  }

  @Override
  public void onClientTick(Runnable handler) {
    // The Post phase runs the handler once after each client tick, and the event object is
    // ignored.
    bus.addListener(ClientTickEvent.Post.class, event -> handler.run());
  }

  @Override
  public void onDisconnect(Runnable handler) {
    bus.addListener(ClientPlayerNetworkEvent.LoggingOut.class, event -> handler.run());
  }

  @Override
  public <T extends Entity> void registerEntityRenderer(EntityType<T> type, EntityRendererProvider<T> provider) {
    // Entity renderers and menu screens have to be registered by NeoForge-side code from its own
    // events, so these two hooks always throw.
    throw new UnsupportedOperationException("NeoForge binds entity renderers from its own event");
  }

  @Override
  public <M extends AbstractContainerMenu, S extends Screen & MenuAccess<M>> void registerScreen(
      MenuType<M> type, MenuScreens.ScreenConstructor<M, S> constructor) {
    throw new UnsupportedOperationException("NeoForge binds screens from its own event");
  }

  @Override
  public void registerPictureInPicture(Supplier<PictureInPictureRenderer<?>> renderer) {
    // The supplier is not invoked here, only later in bindOne.
    pendingPictures.add(renderer);
  }

  public void bindPictureInPicture(RegisterPictureInPictureRenderersEvent event) {
    for (Supplier<PictureInPictureRenderer<?>> renderer : pendingPictures) {
      bindOne(event, renderer);
    }
  }

  /** The state class is tied to the renderer's generic parameter, so it is resolved together with it. */
  @SuppressWarnings("unchecked")
  private static <S extends PictureInPictureRenderState> void bindOne(
      RegisterPictureInPictureRenderersEvent event,
      Supplier<PictureInPictureRenderer<?>> renderer) {
    // The supplier is called once up front just to read the state class, and that instance is then
    // dropped. The registered factory calls the supplier again whenever a renderer is needed, so
    // each call must yield a renderer with the same state class. Both casts bind to the same S so
    // that the class and the factory type-check together.
    PictureInPictureRenderer<S> made = (PictureInPictureRenderer<S>) renderer.get();
    event.register(made.getRenderStateClass(), () -> (PictureInPictureRenderer<S>) renderer.get());
  }

  @Override
  public void registerKey(KeyMapping mapping) {
    // Collected here and registered once RegisterKeyMappingsEvent fires.
    pendingKeys.add(mapping);
  }

  public void bindKeys(RegisterKeyMappingsEvent event) {
    // Mappings are registered in the order registerKey received them.
    for (KeyMapping mapping : pendingKeys) {
      event.register(mapping);
    }
  }

  @Override
  public void onFrameStart(Consumer<EchoRenderContext> handler) {
    // All three stages are driven off the same SubmitCustomGeometryEvent.
    bus.addListener(SubmitCustomGeometryEvent.class, event -> handler.accept(wrap(event)));
  }

  @Override
  public void onAfterEntities(Consumer<EchoRenderContext> handler) {
    bus.addListener(SubmitCustomGeometryEvent.class, event -> handler.accept(wrap(event)));
  }

  @Override
  public void onFrameEnd(Consumer<EchoRenderContext> handler) {
    bus.addListener(SubmitCustomGeometryEvent.class, event -> handler.accept(wrap(event)));
  }

  /**
   * A new context is made for each listener call. It holds the event's own pose stack and
   * collector, so pushes and submissions affect the geometry being submitted for this frame.
   */
  private static EchoRenderContext wrap(SubmitCustomGeometryEvent event) {
    return new StageContext(event.getPoseStack(), event.getSubmitNodeCollector(),
        event.getLevelRenderState().cameraRenderState);
  }

  /**
   * Pose, collector and camera are fixed when the event fires, while tickCounter and world read
   * the Minecraft singleton on each call. Because of this, world returns null when no level is
   * loaded.
   */
  private record StageContext(PoseStack pose, SubmitNodeCollector collector, CameraRenderState view)
      implements EchoRenderContext {
    @Override
    public PoseStack matrixStack() {
      return pose;
    }

    @Override
    public SubmitNodeCollector submits() {
      return collector;
    }

    @Override
    public DeltaTracker tickCounter() {
      return Minecraft.getInstance().getDeltaTracker();
    }

    @Override
    public CameraRenderState camera() {
      return view;
    }

    @Override
    public ClientLevel world() {
      return Minecraft.getInstance().level;
    }
  }
}
