// Stand-in for the game's vanilla sound list (net.minecraft.sounds.SoundEvents): only the entries the mod and the stand-ins name.
package net.minecraft.sounds;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/** Vanilla sounds, registered in BuiltInRegistries.SOUND_EVENT as "minecraft:<lower_case_name>" when this class loads. */
public final class SoundEvents {
    public static final SoundEvent AMETHYST_BLOCK_BREAK = register("amethyst_block_break");
    public static final SoundEvent AMETHYST_BLOCK_FALL = register("amethyst_block_fall");
    public static final SoundEvent AMETHYST_BLOCK_HIT = register("amethyst_block_hit");
    public static final SoundEvent AMETHYST_BLOCK_PLACE = register("amethyst_block_place");
    public static final SoundEvent AMETHYST_BLOCK_STEP = register("amethyst_block_step");
    public static final SoundEvent DEEPSLATE_TILES_BREAK = register("deepslate_tiles_break");
    public static final SoundEvent DEEPSLATE_TILES_FALL = register("deepslate_tiles_fall");
    public static final SoundEvent DEEPSLATE_TILES_HIT = register("deepslate_tiles_hit");
    public static final SoundEvent DEEPSLATE_TILES_PLACE = register("deepslate_tiles_place");
    public static final SoundEvent DEEPSLATE_TILES_STEP = register("deepslate_tiles_step");
    public static final SoundEvent GRASS_BREAK = register("grass_break");
    public static final SoundEvent GRASS_FALL = register("grass_fall");
    public static final SoundEvent GRASS_HIT = register("grass_hit");
    public static final SoundEvent GRASS_PLACE = register("grass_place");
    public static final SoundEvent GRASS_STEP = register("grass_step");
    public static final SoundEvent GRAVEL_BREAK = register("gravel_break");
    public static final SoundEvent GRAVEL_FALL = register("gravel_fall");
    public static final SoundEvent GRAVEL_HIT = register("gravel_hit");
    public static final SoundEvent GRAVEL_PLACE = register("gravel_place");
    public static final SoundEvent GRAVEL_STEP = register("gravel_step");
    public static final SoundEvent STONE_BREAK = register("stone_break");
    public static final SoundEvent STONE_FALL = register("stone_fall");
    public static final SoundEvent STONE_HIT = register("stone_hit");
    public static final SoundEvent STONE_PLACE = register("stone_place");
    public static final SoundEvent STONE_STEP = register("stone_step");
    public static final SoundEvent UI_BUTTON_CLICK = register("ui_button_click");
    public static final SoundEvent WOOD_BREAK = register("wood_break");
    public static final SoundEvent WOOD_FALL = register("wood_fall");
    public static final SoundEvent WOOD_HIT = register("wood_hit");
    public static final SoundEvent WOOD_PLACE = register("wood_place");
    public static final SoundEvent WOOD_STEP = register("wood_step");

    private SoundEvents() {
    }

    /**
     * Ids are the field names in lower case, such as minecraft:stone_break, while the game's own
     * sound ids are dotted paths such as minecraft:block.stone.break, so ids here differ from the
     * game's.
     */
    private static SoundEvent register(String id) {
        Identifier location = Identifier.withDefaultNamespace(id);
        return Registry.register(BuiltInRegistries.SOUND_EVENT, location, SoundEvent.createVariableRangeEvent(location));
    }
}
