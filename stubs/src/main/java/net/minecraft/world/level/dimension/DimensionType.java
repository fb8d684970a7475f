// Stand-in for the game's dimension type (net.minecraft.world.level.dimension.DimensionType): only what the mod calls.
package net.minecraft.world.level.dimension;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * What a dimension looks like: sky light, ceiling and which sky is drawn. The stand-in has the
 * three vanilla dimensions' types, picked by {@link #of(ResourceKey)}.
 */
public record DimensionType(boolean hasSkyLight, boolean hasCeiling, Skybox skybox) {
    public static final DimensionType OVERWORLD = new DimensionType(true, false, Skybox.OVERWORLD);
    public static final DimensionType NETHER = new DimensionType(false, true, Skybox.NONE);
    public static final DimensionType END = new DimensionType(false, false, Skybox.END);

    /** The type of a vanilla dimension; any other dimension is overworld-like. */
    public static DimensionType of(ResourceKey<Level> dimension) {
        if (Level.NETHER.equals(dimension)) {
            return NETHER;
        }
        if (Level.END.equals(dimension)) {
            return END;
        }
        return OVERWORLD;
    }

    /** The kind of sky drawn above the world. */
    public enum Skybox {
        NONE,
        OVERWORLD,
        END
    }
}
