package dev.telvivio.echoesbeneath.item;

import dev.telvivio.echoesbeneath.memory.EchoMemoryLocator;
import dev.telvivio.echoesbeneath.memory.EchoMemoryReference;
import dev.telvivio.echoesbeneath.memory.EchoMemoryReferences;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * Tells the lens tooltip where its viewer stands, in which level.
 *
 * <p>{@code Item.appendHoverText(...)} receives a {@code TooltipContext}, not a
 * player, so the position comes from a bound supplier. Until one is bound, the
 * viewer is unknown and nothing resonates.
 */
public final class EchoLensTooltipContext {

    /**
     * Volatile so a supplier bound on one thread is seen by the thread building tooltips. The
     * default means no viewer is known.
     */
    private static volatile Supplier<Optional<TooltipViewer>> viewerSupplier = Optional::empty;

    private EchoLensTooltipContext() {}

    /**
     * Each bind replaces the previous supplier.
     */
    public static void bindViewer(Supplier<Optional<TooltipViewer>> supplier) {
        viewerSupplier = supplier;
    }

    /**
     * The memory that resonates at the viewer's position, found with the same
     * {@link EchoMemoryLocator} the lens interaction uses.
     */
    public static Optional<EchoMemoryReference> resonatingHere(EchoMemoryReferences references) {
        // An empty lens skips the supplier call entirely.
        if (references.isEmpty()) {
            return Optional.empty();
        }
        return viewerSupplier.get().flatMap(viewer -> EchoMemoryLocator.resonating(
                references,
                viewer.dimension(),
                viewer.position()
        ));
    }

    public record TooltipViewer(ResourceKey<Level> dimension, BlockPos position) {}
}
