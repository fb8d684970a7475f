// Stand-in for the game's GUI draw recorder (net.minecraft.client.gui.GuiGraphicsExtractor): only what the mod calls.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.render.pip.PictureInPictureRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3x2f;
import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

/**
 * Collects what a screen draws in one frame, so a test can read it: fills, texture blits (by
 * texture id), text (as plain strings), items, the tooltip, and picture-in-picture states (in
 * {@link #guiRenderState}). Positions are put through the current {@link #pose()}; each draw
 * also keeps the scissor area in force. Nothing is rasterised.
 */
public class GuiGraphicsExtractor {
    public final GuiRenderState guiRenderState = new GuiRenderState();
    public final List<Fill> fills = new ArrayList<>();
    public final List<Blit> blits = new ArrayList<>();
    public final List<Text> texts = new ArrayList<>();
    public final List<Item> items = new ArrayList<>();
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final Deque<ScreenRectangle> scissors = new ArrayDeque<>();
    private @Nullable Tooltip tooltip;

    public Matrix3x2fStack pose() {
        return pose;
    }

    private Vector2f at(int x, int y) {
        return pose.transformPosition(new Vector2f(x, y));
    }

    private @Nullable ScreenRectangle scissor() {
        return scissors.peek();
    }

    /** Fills the rectangle x0..x1, y0..y1 with an ARGB colour. */
    public void fill(int x0, int y0, int x1, int y1, int colour) {
        Vector2f from = at(Math.min(x0, x1), Math.min(y0, y1));
        Vector2f to = at(Math.max(x0, x1), Math.max(y0, y1));
        fills.add(new Fill(Math.round(from.x), Math.round(from.y), Math.round(to.x), Math.round(to.y), colour, scissor()));
    }

    /** Draws the width x height region at u, v of a textureWidth x textureHeight texture at x, y. */
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v,
                     int width, int height, int textureWidth, int textureHeight) {
        blit(pipeline, texture, x, y, u, v, width, height, textureWidth, textureHeight, -1);
    }

    /** The same, tinted by an ARGB colour. */
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v,
                     int width, int height, int textureWidth, int textureHeight, int colour) {
        Vector2f corner = at(x, y);
        blits.add(new Blit(pipeline, texture, Math.round(corner.x), Math.round(corner.y), u, v, width, height,
                textureWidth, textureHeight, colour, new Matrix3x2f(pose), scissor()));
    }

    public void text(Font font, Component text, int x, int y, int colour, boolean shadow) {
        text(font, text.getString(), x, y, colour, shadow);
    }

    public void text(Font font, String text, int x, int y, int colour, boolean shadow) {
        Vector2f corner = at(x, y);
        texts.add(new Text(text, Math.round(corner.x), Math.round(corner.y), font.width(text), colour, shadow, scissor()));
    }

    /** Text centred on x, with shadow. */
    public void centeredText(Font font, Component text, int x, int y, int colour) {
        text(font, text, x - font.width(text) / 2, y, colour, true);
    }

    public void item(ItemStack stack, int x, int y) {
        Vector2f corner = at(x, y);
        items.add(new Item(stack.copy(), Math.round(corner.x), Math.round(corner.y), scissor()));
    }

    /** Limits later draws to x0..x1, y0..y1 (within any scissor already in force). */
    public void enableScissor(int x0, int y0, int x1, int y1) {
        Vector2f from = at(x0, y0);
        Vector2f to = at(x1, y1);
        ScreenRectangle area = new ScreenRectangle(Math.round(from.x), Math.round(from.y),
                Math.max(0, Math.round(to.x - from.x)), Math.max(0, Math.round(to.y - from.y)));
        ScreenRectangle outer = scissor();
        if (outer != null) {
            ScreenRectangle inside = outer.intersection(area);
            area = inside == null ? new ScreenRectangle(area.left(), area.top(), 0, 0) : inside;
        }
        scissors.push(area);
    }

    public void disableScissor() {
        if (scissors.isEmpty()) {
            throw new IllegalStateException("Scissor stack underflow");
        }
        scissors.pop();
    }

    public void setTooltipForNextFrame(Font font, Component text, int x, int y) {
        tooltip = new Tooltip(List.of(text.getString()), x, y);
    }

    public void setTooltipForNextFrame(Font font, List<FormattedCharSequence> lines, int x, int y) {
        tooltip = new Tooltip(lines.stream().map(FormattedCharSequence::getString).toList(), x, y);
    }

    /** The tooltip set for this frame, or null. */
    public @Nullable Tooltip tooltip() {
        return tooltip;
    }

    /** All text drawn this frame, in order. */
    public List<String> textStrings() {
        return texts.stream().map(Text::text).toList();
    }

    /**
     * Draws every picture-in-picture state submitted this frame with the renderer registered for
     * its class (one renderer per class, made from its factory), onto {@code collector}. Returns
     * how many states were drawn; a state with no renderer is an error.
     */
    public int renderPicturesInPicture(
            Map<Class<? extends PictureInPictureRenderState>, Supplier<? extends PictureInPictureRenderer<?>>> renderers,
            SubmitNodeCollector collector) {
        Map<Class<?>, PictureInPictureRenderer<?>> made = new HashMap<>();
        int drawn = 0;
        for (PictureInPictureRenderState state : guiRenderState.picturesInPicture) {
            Supplier<? extends PictureInPictureRenderer<?>> factory = renderers.get(state.getClass());
            if (factory == null) {
                throw new IllegalStateException("No picture-in-picture renderer for " + state.getClass().getName());
            }
            draw(made.computeIfAbsent(state.getClass(), type -> factory.get()), state, collector);
            drawn++;
        }
        return drawn;
    }

    @SuppressWarnings("unchecked")
    private static <S extends PictureInPictureRenderState> void draw(PictureInPictureRenderer<?> renderer,
                                                                    PictureInPictureRenderState state,
                                                                    SubmitNodeCollector collector) {
        PictureInPictureRenderer<S> typed = (PictureInPictureRenderer<S>) renderer;
        typed.prepare(typed.getRenderStateClass().cast(state), collector);
    }

    public record Fill(int x0, int y0, int x1, int y1, int colour, @Nullable ScreenRectangle scissor) {
    }

    public record Blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
                       int textureWidth, int textureHeight, int colour, Matrix3x2f pose, @Nullable ScreenRectangle scissor) {
    }

    /** A text draw; {@code width} is the measured width in GUI pixels. */
    public record Text(String text, int x, int y, int width, int colour, boolean shadow, @Nullable ScreenRectangle scissor) {
    }

    public record Item(ItemStack stack, int x, int y, @Nullable ScreenRectangle scissor) {
    }

    public record Tooltip(List<String> lines, int x, int y) {
    }
}
