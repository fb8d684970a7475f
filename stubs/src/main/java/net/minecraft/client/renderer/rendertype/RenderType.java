// Stand-in for the game's render type (net.minecraft.client.renderer.rendertype.RenderType): only what the mod calls.
package net.minecraft.client.renderer.rendertype;

/** A named render setup. Inert: nothing is drawn, submits only record which type they used. */
public final class RenderType {
    private final String name;
    private final RenderSetup setup;

    private RenderType(String name, RenderSetup setup) {
        this.name = name;
        this.setup = setup;
    }

    public static RenderType create(String name, RenderSetup setup) {
        return new RenderType(name, setup);
    }

    public String name() {
        return name;
    }

    public RenderSetup setup() {
        return setup;
    }

    /** True when this type's geometry is sorted on upload (translucent drawing). */
    public boolean sortOnUpload() {
        return setup.sortOnUpload();
    }

    @Override
    public String toString() {
        return "RenderType[" + name + "]";
    }
}
