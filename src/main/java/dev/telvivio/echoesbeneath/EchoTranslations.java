/*
 * Gathers the mod's translation keys as string constants, so code that builds translatable text
 * names one shared field instead of repeating a literal. Each key is a category prefix, then the
 * mod id echoes_beneath, then a dotted name, and that exact string is what a language file must
 * list. The class holds no state and cannot be instantiated. The values are compile-time
 * constants, so Java inlines them into calling classes, and those classes must be recompiled after
 * a value changes.
 */
package dev.telvivio.echoesbeneath;

/** Single home for the mod's translation keys. */
public final class EchoTranslations {
    /**
     * A private constructor keeps this a pure constant holder that nothing instantiates.
     */
    private EchoTranslations() {
    }

    /**
     * The itemGroup prefix is camel-cased, unlike every other prefix here, so the language entry
     * must match that spelling character for character.
     */
    public static final String ITEM_GROUP = "itemGroup.echoes_beneath";
    /**
     * This follows the item.<namespace>.<path> form the game derives for a registered item, so it
     * lines up only while the lens stays registered under the path echo_lens.
     */
    public static final String ITEM_ECHO_LENS = "item.echoes_beneath.echo_lens";

    /**
     * Only the string values matter at runtime, so a field can be renamed freely. Changing a value
     * orphans its language entry, and the game then shows the raw key instead of text.
     */
    public static final String TOOLTIP_MEMORIES = "tooltip.echoes_beneath.memories";
    public static final String TOOLTIP_SILENT = "tooltip.echoes_beneath.silent";
    public static final String TOOLTIP_WILL_RECORD = "tooltip.echoes_beneath.will_record";
    public static final String TOOLTIP_FULL = "tooltip.echoes_beneath.full";
    public static final String TOOLTIP_RESONATES = "tooltip.echoes_beneath.resonates";
    public static final String TOOLTIP_DURATION = "tooltip.echoes_beneath.duration";
    public static final String TOOLTIP_CHART_BLANK = "tooltip.echoes_beneath.chart_blank";
    public static final String TOOLTIP_CHART_PLACE = "tooltip.echoes_beneath.chart_place";
    public static final String TOOLTIP_CHART_SLICE = "tooltip.echoes_beneath.chart_slice";
    public static final String TOOLTIP_CHART_SOUNDED = "tooltip.echoes_beneath.chart_sounded";
    /**
     * The sounding keys share one prefix. TOOLTIP_TUNING, declared at the end of this block, still
     * uses the tooltip prefix, so its language line belongs with the tooltip entries.
     */
    public static final String SOUNDING_NO_LENS = "sounding.echoes_beneath.no_lens";
    public static final String SOUNDING_NO_MEMORIES = "sounding.echoes_beneath.no_memories";
    public static final String SOUNDING_SLOT = "sounding.echoes_beneath.slot";
    public static final String SOUNDING_EXTRACT = "sounding.echoes_beneath.extract";
    public static final String SOUNDING_SILENT = "sounding.echoes_beneath.silent";
    public static final String SOUNDING_WINDOW = "sounding.echoes_beneath.window";
    public static final String SOUNDING_SOUNDED = "sounding.echoes_beneath.sounded";
    public static final String SOUNDING_WARNING = "sounding.echoes_beneath.warning";
    public static final String SOUNDING_PUT_BACK = "sounding.echoes_beneath.put_back";
    public static final String SOUNDING_PUT_BACK_HINT = "sounding.echoes_beneath.put_back_hint";
    public static final String TOOLTIP_TUNING = "tooltip.echoes_beneath.tuning";

    /**
     * Message keys. A value split over two source lines, as below, is still one literal with no
     * line break in it.
     */
    public static final String MESSAGE_NO_MORE = "message.echoes_beneath.no_more";
    public static final String MESSAGE_NO_RESONANCE = "message.echoes_beneath.no_resonance";
    public static final String MESSAGE_RECORDING_STOPPED_UNLOADED = "message.echoes_beneath.recording_stopped_unloaded";
    public static final String MESSAGE_PLAYBACK_OVERLAP = "message.echoes_beneath.playback_overlap";
    public static final String MESSAGE_PLAYBACK_BLOCKED_INTERACTION =
            "message.echoes_beneath.playback_blocked_interaction";
    public static final String MESSAGE_MEMORY_CORRUPT = "message.echoes_beneath.memory_corrupt";
    public static final String MESSAGE_LENS_RETURNED_TO_GROUND =
            "message.echoes_beneath.lens_returned_to_ground";

    /**
     * Command feedback keys, kept under their own command prefix so they stay apart from the
     * player-facing message keys above.
     */
    public static final String COMMAND_STATUS_HEADER = "command.echoes_beneath.status_header";
    public static final String COMMAND_STATUS_ENTRY = "command.echoes_beneath.status_entry";
    public static final String COMMAND_NO_LENS = "command.echoes_beneath.no_lens";
    public static final String COMMAND_NOT_RECORDING = "command.echoes_beneath.not_recording";
    public static final String COMMAND_NOT_PLAYING = "command.echoes_beneath.not_playing";
    public static final String COMMAND_RECOVERED_MOBS = "command.echoes_beneath.recovered_mobs";
    public static final String COMMAND_MEMORY_CLEARED = "command.echoes_beneath.memory_cleared";
    public static final String COMMAND_DEBUG_BOUNDS = "command.echoes_beneath.debug_bounds";
    public static final String COMMAND_DEBUG_SOUNDS = "command.echoes_beneath.debug_sounds";
    public static final String COMMAND_DEBUG_ENTITIES = "command.echoes_beneath.debug_entities";
    public static final String COMMAND_STRUCTURE_FOUND = "command.echoes_beneath.structure_found";
    public static final String COMMAND_STRUCTURE_MISSING = "command.echoes_beneath.structure_missing";

    /**
     * The entity and block keys follow the form the game derives from a registered type's
     * namespace and path. The container keys are separate titles, so a table and its screen can
     * carry different names.
     */
    public static final String ENTITY_ECHO_LENS = "entity.echoes_beneath.echo_lens";
    public static final String BLOCK_RESONANCE_TABLE = "block.echoes_beneath.resonance_table";
    public static final String CONTAINER_RESONANCE_TABLE = "container.echoes_beneath.resonance_table";
    public static final String BLOCK_SOUNDING_TABLE = "block.echoes_beneath.sounding_table";
    public static final String CONTAINER_SOUNDING_TABLE = "container.echoes_beneath.sounding_table";
    public static final String ITEM_ECHO_CHART = "item.echoes_beneath.echo_chart";
    public static final String CONTAINER_CHART_LOOK = "container.echoes_beneath.chart_look";
    /**
     * The spin and size value keys nest one level deeper than their parents, for example
     * look.echoes_beneath.spin.still under look.echoes_beneath.spin. Parent and child are distinct
     * entries, and each needs its own language line.
     */
    public static final String LOOK_DRIFT = "look.echoes_beneath.drift";
    public static final String LOOK_SPIN = "look.echoes_beneath.spin";
    public static final String LOOK_MOTES = "look.echoes_beneath.motes";
    public static final String LOOK_RUNS = "look.echoes_beneath.runs";
    public static final String LOOK_SIZE = "look.echoes_beneath.size";
    public static final String LOOK_ON = "look.echoes_beneath.on";
    public static final String LOOK_OFF = "look.echoes_beneath.off";
    public static final String LOOK_SPIN_STILL = "look.echoes_beneath.spin.still";
    public static final String LOOK_SPIN_SLOW = "look.echoes_beneath.spin.slow";
    public static final String LOOK_SPIN_BRISK = "look.echoes_beneath.spin.brisk";
    public static final String LOOK_SIZE_SMALL = "look.echoes_beneath.size.small";
    public static final String LOOK_SIZE_MEDIUM = "look.echoes_beneath.size.medium";
    public static final String LOOK_SIZE_LARGE = "look.echoes_beneath.size.large";
    public static final String ENTITY_ECHO_CHART = "entity.echoes_beneath.echo_chart";

    /**
     * Upgrade keys. The unit keys nest under an extra unit segment, and several keys come in plain
     * and _shards pairs. Each member of a pair is a separate entry.
     */
    public static final String UPGRADE_MEMORY_SLOT = "upgrade.echoes_beneath.memory_slot";
    public static final String UPGRADE_RADIUS = "upgrade.echoes_beneath.radius";
    public static final String UPGRADE_SENSITIVITY = "upgrade.echoes_beneath.sensitivity";
    public static final String UPGRADE_VISION = "upgrade.echoes_beneath.vision";
    public static final String UPGRADE_COST = "upgrade.echoes_beneath.cost";
    public static final String UPGRADE_COST_WITH_SHARDS = "upgrade.echoes_beneath.cost_with_shards";
    public static final String UPGRADE_MAXED = "upgrade.echoes_beneath.maxed";
    public static final String UPGRADE_NO_LENS = "upgrade.echoes_beneath.no_lens";
    public static final String UPGRADE_UNIT_MEMORIES = "upgrade.echoes_beneath.unit.memories";
    public static final String UPGRADE_UNIT_BLOCKS = "upgrade.echoes_beneath.unit.blocks";
    public static final String UPGRADE_UNIT_LEVEL = "upgrade.echoes_beneath.unit.level";
    public static final String UPGRADE_CHANGE = "upgrade.echoes_beneath.change";
    public static final String UPGRADE_PER_STEP = "upgrade.echoes_beneath.per_step";
    public static final String UPGRADE_PER_STEP_SHARDS = "upgrade.echoes_beneath.per_step_shards";
    public static final String UPGRADE_LEVELS = "upgrade.echoes_beneath.levels";
    public static final String UPGRADE_NEED_LEVELS = "upgrade.echoes_beneath.need_levels";
    public static final String UPGRADE_NEED_SHARDS = "upgrade.echoes_beneath.need_shards";
    public static final String UPGRADE_REMEMBERED = "upgrade.echoes_beneath.remembered";

    /**
     * CONFIG_OPEN_KEY and CONFIG_CATEGORY use the key. and key.categories. prefixes rather than
     * config., so a language file must list them under those exact names.
     */
    public static final String CONFIG_TITLE = "config.echoes_beneath.title";
    public static final String CONFIG_OPEN_KEY = "key.echoes_beneath.open_config";
    public static final String CONFIG_CATEGORY = "key.categories.echoes_beneath";
}
