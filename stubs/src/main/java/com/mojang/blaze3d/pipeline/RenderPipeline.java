// Stand-in for the game's render pipeline (com.mojang.blaze3d.pipeline.RenderPipeline): only what the mod calls.
package com.mojang.blaze3d.pipeline;

import net.minecraft.resources.Identifier;

/** A named way of drawing. Inert here: nothing is drawn, the pipeline is only a name. */
public final class RenderPipeline {
    private final Identifier location;

    public RenderPipeline(Identifier location) {
        this.location = location;
    }

    public Identifier getLocation() {
        return location;
    }

    @Override
    public String toString() {
        return "RenderPipeline[" + location + "]";
    }
}
