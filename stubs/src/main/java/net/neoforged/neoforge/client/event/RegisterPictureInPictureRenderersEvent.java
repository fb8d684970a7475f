// Stand-in for NeoForge's picture-in-picture renderer event (net.neoforged.neoforge.client.event.RegisterPictureInPictureRenderersEvent): only what the mod calls.
package net.neoforged.neoforge.client.event;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.gui.render.pip.PictureInPictureRenderer;
import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;
import net.neoforged.bus.api.Event;

/**
 * Mod-bus event binding picture-in-picture state classes to renderer factories. The factories are
 * kept by state class; pass {@link #getRenderers()} to
 * {@code GuiGraphicsExtractor.renderPicturesInPicture} to draw submitted states.
 */
public class RegisterPictureInPictureRenderersEvent extends Event {
    private final Map<Class<? extends PictureInPictureRenderState>, Supplier<? extends PictureInPictureRenderer<?>>> renderers =
            new LinkedHashMap<>();

    /** Binds the state class to the factory; a class may be bound once. */
    public <S extends PictureInPictureRenderState> void register(Class<S> stateClass,
                                                                 Supplier<PictureInPictureRenderer<S>> factory) {
        if (renderers.containsKey(stateClass)) {
            throw new IllegalStateException("Picture-in-picture renderer already registered for " + stateClass.getName());
        }
        renderers.put(stateClass, factory);
    }

    public Map<Class<? extends PictureInPictureRenderState>, Supplier<? extends PictureInPictureRenderer<?>>> getRenderers() {
        return Collections.unmodifiableMap(renderers);
    }
}
