// Stand-in for FML's environment info (net.neoforged.fml.loading.FMLEnvironment): only what the mod calls.
package net.neoforged.fml.loading;

import java.util.Objects;

import net.neoforged.api.distmarker.Dist;

/** The physical side; CLIENT unless a host or test sets it. */
public final class FMLEnvironment {
    private static volatile Dist dist = Dist.CLIENT;

    private FMLEnvironment() {
    }

    public static Dist getDist() {
        return dist;
    }

    public static void setDist(Dist newDist) {
        dist = Objects.requireNonNull(newDist, "dist");
    }
}
