// Stand-in for the game's client (net.minecraft.client.Minecraft): only what the mod calls, plus a host API.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.jetbrains.annotations.Nullable;

/**
 * The one client ({@link #getInstance()}). Nothing is drawn or heard: sounds are recorded by
 * {@link #getSoundManager()}, particles by {@link #particleEngine}, geometry by the frame's
 * recording collector.
 *
 * <p>Host API (for a stand-in host or a test driving the client next to an integrated server):
 * <ul>
 * <li>{@link #joinWorld(ServerLevel, ServerPlayer)}: enters the integrated server's world. {@link #level}
 * becomes a {@link ClientLevel} that is a VIEW of the server level (blocks read through to it),
 * {@link #player} a {@link LocalPlayer} mirroring the server player (UUID, position, rotation,
 * experience, abilities; re-synced every tick), {@link #gameMode} a {@link MultiPlayerGameMode} whose
 * actions the server player's open menu handles at once.</li>
 * <li>{@link #leaveWorld()}: posts {@link ClientPlayerNetworkEvent.LoggingOut}, closes the screen and
 * drops level, player, game mode, particles and sounds.</li>
 * <li>{@link #tick()}: one client tick: {@link ClientTickEvent.Pre}, the open screen's menu synced from
 * the server ({@link #syncOpenMenu()}) and its tick, then
 * unless paused the player mirror, the level (and its {@code animateTick} ambience at the player's
 * block), the particles, then the sounds, then {@link ClientTickEvent.Post}.</li>
 * <li>{@link #renderFrame(float, float)} / {@link #renderFrame()}: one frame on the stand-in path (see
 * there); what it produced stays on {@link #gameRenderer} (lightmap, sky, fog, submitted nodes, the
 * screen's picture-in-picture submits) and
 * {@link ParticleEngine#lastFrame}.</li>
 * <li>Renderers: post {@code new EntityRenderersEvent.RegisterRenderers(getEntityRenderDispatcher(),
 * getBlockEntityRenderDispatcher())} on the mod bus.</li>
 * <li>{@link #setPaused(boolean)}, {@link #pressKey(int)}, {@link #setScreen(Screen)}.</li>
 * </ul>
 */
public class Minecraft {
    /** Render distance in chunks. */
    public static final int RENDER_DISTANCE = 12;
    /** GUI size in scaled pixels (an 854x480 window at scale 2). */
    public static final int GUI_WIDTH = 427;
    public static final int GUI_HEIGHT = 240;

    private static Minecraft instance;

    @Nullable
    public LocalPlayer player;
    @Nullable
    public ClientLevel level;
    @Nullable
    public MultiPlayerGameMode gameMode;
    /** The open screen, or null in the world. */
    @Nullable
    public Screen screen;
    public final Gui gui = new Gui(this);
    public final Font font = new Font();
    public final ParticleEngine particleEngine = new ParticleEngine();
    private final SoundManager soundManager = new SoundManager();
    private final ModelManager modelManager = new ModelManager();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher(modelManager);
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher(modelManager);
    /** Runs the level part of each frame; its results (lightmap, sky, fog, submits) stay readable. */
    public final GameRenderer gameRenderer = new GameRenderer(this);
    private final Timer timer = new Timer();
    private boolean hostPaused;
    private long clientTicks;

    protected Minecraft() {
    }

    public static synchronized Minecraft getInstance() {
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    // ---- world ----

    /** Enters the integrated server's world as that server player (see the class comment). */
    public void joinWorld(ServerLevel serverLevel, ServerPlayer serverPlayer) {
        if (this.level != null) {
            this.leaveWorld();
        }
        ClientLevel clientLevel = new ClientLevel(this, serverLevel);
        this.level = clientLevel;
        this.particleEngine.setLevel(clientLevel);
        this.player = new LocalPlayer(clientLevel, serverPlayer);
        this.gameMode = new MultiPlayerGameMode(this, serverPlayer);
    }

    /** Leaves the world (see the class comment); nothing happens outside a world. */
    public void leaveWorld() {
        if (this.level == null) {
            return;
        }
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(this.player, this.gameMode));
        this.setScreen(null);
        this.soundManager.stop();
        this.particleEngine.setLevel(null);
        this.player = null;
        this.gameMode = null;
        this.level = null;
    }

    // ---- ticking ----

    /** One client tick (see the class comment). */
    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        clientTicks++;
        if (this.screen != null) {
            this.syncOpenMenu();
            this.screen.tick();
        }
        boolean paused = this.isPaused();
        if (!paused && this.level != null) {
            if (this.player != null) {
                this.player.syncFromServer();
            }
            this.level.tick();
            if (this.player != null) {
                BlockPos at = this.player.blockPosition();
                this.level.animateTick(at.getX(), at.getY(), at.getZ());
            }
            this.particleEngine.tick();
        }
        this.soundManager.tick(paused);
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** Client ticks run so far. */
    public long getClientTicks() {
        return clientTicks;
    }

    /** True while the host paused the game or a pausing screen is open over the world. */
    public boolean isPaused() {
        return hostPaused || (this.screen != null && this.screen.isPauseScreen());
    }

    public void setPaused(boolean paused) {
        this.hostPaused = paused;
    }

    // ---- frames ----

    /** One frame at the start of a tick, one tick of real time after the last frame. */
    public void renderFrame() {
        this.renderFrame(0.0F, 1.0F);
    }

    /**
     * One frame on the stand-in path: sets the frame timer ({@link #getDeltaTracker()}), then the game
     * renderer's level pass (camera, lightmap extraction, sky extraction, fog setup, entities and block
     * entities into a recording collector, then {@code SubmitCustomGeometryEvent} on NeoForge.EVENT_BUS),
     * then the particle pass ({@link ParticleEngine#extract}, which reads each particle's light); nothing
     * of these without a level and player. Then, with a screen open, the screen part
     * ({@link GameRenderer#renderScreen}).
     *
     * @param partialTick fraction of the way to the next tick (held while paused)
     * @param realtimeDeltaTicks real time since the last frame, in ticks
     */
    public void renderFrame(float partialTick, float realtimeDeltaTicks) {
        this.timer.advance(partialTick, realtimeDeltaTicks, this.isPaused());
        this.gameRenderer.renderLevel(this.timer, RENDER_DISTANCE, this.entityRenderDispatcher,
                this.blockEntityRenderDispatcher);
        if (this.level != null && this.player != null) {
            this.particleEngine.extract(this.timer.getGameTimeDeltaPartialTick(false));
        }
        if (this.screen != null) {
            this.gameRenderer.renderScreen(this.screen, this.timer.getGameTimeDeltaPartialTick(false));
        }
    }

    /** The timing of the current frame. */
    public DeltaTracker getDeltaTracker() {
        return timer;
    }

    // ---- screens and input ----

    /** Closes the open screen (calling its {@code removed()}) and opens the new one, or none. */
    public void setScreen(@Nullable Screen screen) {
        Screen old = this.screen;
        if (old != null && old != screen) {
            old.removed();
        }
        this.screen = screen;
        if (screen != null) {
            screen.init(this, GUI_WIDTH, GUI_HEIGHT);
        }
    }

    /** Shows a screen; the stand-in has no separate display step, so this is {@link #setScreen}. */
    public void setScreenAndShow(@Nullable Screen screen) {
        this.setScreen(screen);
    }

    /**
     * What the server's container packets do: when the open screen shows a menu with the same id as
     * the server player's open menu, its data slots, slot stacks and carried stack are set to the
     * server menu's. Runs each tick while a screen is open and after a handled button press.
     */
    public void syncOpenMenu() {
        if (this.player == null || !(this.screen instanceof MenuAccess<?> access)) {
            return;
        }
        AbstractContainerMenu server = this.player.serverPlayer().containerMenu;
        AbstractContainerMenu client = access.getMenu();
        if (server == null || client == null || server == client || server.containerId != client.containerId) {
            return;
        }
        // Only what differs is sent, as the game's change tracking does.
        int data = Math.min(server.getDataSlots().size(), client.getDataSlots().size());
        for (int index = 0; index < data; index++) {
            int value = server.getDataSlots().get(index).get();
            if (client.getDataSlots().get(index).get() != value) {
                client.setData(index, value);
            }
        }
        int slots = Math.min(server.slots.size(), client.slots.size());
        for (int index = 0; index < slots; index++) {
            ItemStack stack = server.getSlot(index).getItem();
            if (!ItemStack.matches(client.getSlot(index).getItem(), stack)) {
                client.getSlot(index).set(stack.copy());
            }
        }
        if (!ItemStack.matches(client.getCarried(), server.getCarried())) {
            client.setCarried(server.getCarried().copy());
        }
    }

    /** A key press: to the open screen if any, else a click on every key mapping bound to the key. */
    public void pressKey(int key) {
        if (this.screen != null) {
            this.screen.keyPressed(new KeyEvent(key, 0, 0));
        } else {
            KeyMapping.click(key);
        }
    }

    // ---- services ----

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public ModelManager getModelManager() {
        return modelManager;
    }

    /** Entity renderers, registered from {@code EntityRenderersEvent.RegisterRenderers}. */
    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    /**
     * Block entity renderers. A host registers renderers by posting
     * {@code new EntityRenderersEvent.RegisterRenderers(getEntityRenderDispatcher(), getBlockEntityRenderDispatcher())}
     * on the mod bus.
     */
    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() {
        return blockEntityRenderDispatcher;
    }

    /** The frame timer behind {@link #getDeltaTracker()}, set by {@link #renderFrame(float, float)}. */
    private static final class Timer implements DeltaTracker {
        private float partialTick;
        private float gameTimeDeltaTicks;
        private float realtimeDeltaTicks;

        /** While paused, game time stands still: the partial tick is held and no game ticks pass. */
        void advance(float partialTick, float realtimeDeltaTicks, boolean paused) {
            this.realtimeDeltaTicks = realtimeDeltaTicks;
            if (paused) {
                this.gameTimeDeltaTicks = 0.0F;
            } else {
                this.partialTick = partialTick;
                this.gameTimeDeltaTicks = realtimeDeltaTicks;
            }
        }

        @Override
        public float getGameTimeDeltaTicks() {
            return gameTimeDeltaTicks;
        }

        @Override
        public float getGameTimeDeltaPartialTick(boolean runsNormally) {
            return partialTick;
        }

        @Override
        public float getRealtimeDeltaTicks() {
            return realtimeDeltaTicks;
        }
    }
}
