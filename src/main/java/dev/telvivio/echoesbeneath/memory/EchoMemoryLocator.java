package dev.telvivio.echoesbeneath.memory;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * Resolves which sealed memory (if any) resonates at a given point of a resonator's beam.
 *
 * <p>Overlap resolution is deterministic and independent of list order or record creation time,
 * so the same stored state always resolves to the same memory.</p>
 */
public final class EchoMemoryLocator {

    private EchoMemoryLocator() {
    }

    /**
     * One pass over all entries. The result is empty when no entry covers the point, including
     * when there are no entries.
     */
    public static Optional<EchoMemoryReference> resonating(
        EchoMemoryReferences references,
        ResourceKey<Level> dimension,
        BlockPos position
    ) {
        EchoMemoryReference best = null;
        for (EchoMemoryReference candidate : references.entries()) {
            if (!candidate.covers(dimension, position)) {
                continue;
            }
            // The first covering entry becomes the incumbent. A later entry replaces it only if it
            // strictly wins, so the order of the steps in wins decides the owner.
            if (best == null || wins(candidate, best, position)) {
                best = candidate;
            }
        }
        return Optional.ofNullable(best);
    }

    /**
     * When regions overlap, the most tightly bounded memory owns the block: smaller horizontal
     * influence, then smaller vertical reach, then the point's true distance to each center, then
     * the lower slot. The result depends only on stored properties, never on list order or time.
     */
    private static boolean wins(EchoMemoryReference candidate, EchoMemoryReference best, BlockPos position) {
        if (candidate.radius() != best.radius()) {
            return candidate.radius() < best.radius();
        }
        if (candidate.verticalRadius() != best.verticalRadius()) {
            return candidate.verticalRadius() < best.verticalRadius();
        }
        // Squared distances order the same way as true distances, so no square root is needed.
        double candidateDistance = candidate.distanceSquaredTo(position);
        double bestDistance = best.distanceSquaredTo(position);
        if (candidateDistance != bestDistance) {
            return candidateDistance < bestDistance;
        }
        // withAdded never admits two entries with one slot. For lists built through it, this step
        // settles every remaining tie.
        return candidate.slot() < best.slot();
    }
}
