package dev.telvivio.echoesbeneath.client.platform;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.render.pip.PictureInPictureRenderer;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

/** Loader bindings for client presentation code. */
public interface EchoClientHooks {

    /** Registers the client receiver for inbound custom packets. */
    <T extends CustomPacketPayload> void receive(CustomPacketPayload.Type<T> type, Consumer<T> handler);

    <T extends BlockEntity, S extends BlockEntityRenderState> void registerBlockEntityRenderer(
            BlockEntityType<T> type, BlockEntityRendererProvider<T, S> provider);

    /**
     * Runs the listener once per client tick, paused or not. The receiver checks the pause state
     * itself.
     */
    void onClientTick(Runnable listener);

    /**
     * Runs when the client leaves a world. The playback receiver uses it to drop all replay state.
     */
    void onDisconnect(Runnable listener);

    /** Registers the renderer used for an entity type on the host loader. */
    <T extends Entity> void registerEntityRenderer(EntityType<T> type, EntityRendererProvider<T> provider);

    /** Binds a menu type to its screen on the host loader. */
    <M extends AbstractContainerMenu, S extends Screen & MenuAccess<M>> void registerScreen(
            MenuType<M> type, MenuScreens.ScreenConstructor<M, S> constructor);

    /** Adds a key mapping to the host loader. */
    void registerKey(KeyMapping mapping);

    /** Registers a factory for a picture-in-picture renderer. */
    void registerPictureInPicture(Supplier<PictureInPictureRenderer<?>> factory);

    /**
     * Called when a world frame starts, with that frame's render inputs.
     */
    void onFrameStart(Consumer<EchoRenderContext> listener);

    /**
     * Called after entities have been rendered in the frame.
     */
    void onAfterEntities(Consumer<EchoRenderContext> listener);

    /**
     * Called when the world frame ends.
     */
    void onFrameEnd(Consumer<EchoRenderContext> listener);
}
