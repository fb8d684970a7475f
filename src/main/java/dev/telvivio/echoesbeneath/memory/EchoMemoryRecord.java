/*
 * Holds one sealed echo in full and converts it to and from NBT for storage. toNbt writes every
 * component under fixed snake_case keys, and fromNbt reads the same keys back, checking version,
 * identity, dimension and slot before building the timelines with caller-supplied capacity limits.
 * fromNbt leaves radius, vertical radius and duration unchecked, so callers run validate
 * afterwards to reject a degenerate region or one beyond the packed coordinate range. toReference
 * strips the record down to the identity and region data that the reference list and the locator
 * work with.
 */
package dev.telvivio.echoesbeneath.memory;

import dev.telvivio.echoesbeneath.memory.snapshot.BlockSnapshot;
import dev.telvivio.echoesbeneath.memory.timeline.BlockTimeline;
import dev.telvivio.echoesbeneath.memory.timeline.EntityTimeline;
import dev.telvivio.echoesbeneath.memory.timeline.ParticleTimeline;
import dev.telvivio.echoesbeneath.memory.timeline.SoundTimeline;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/**
 * One sealed echo: timeless snapshot, timestamped timelines, and the light metadata attached to it.
 *
 * @param blockTimeline block events
 * @param entityTimeline entity tracks
 * @param soundTimeline sound events
 * @param particleTimeline particle emissions
 * @param recordedPlayers players caught in the recorded area
 * @param recordedVision the vision level stored for the area, or {@link #VISION_UNKNOWN}
 */
public record EchoMemoryRecord(
    UUID id,
    int slot,
    int formatVersion,
    ResourceKey<Level> dimension,
    BlockPos center,
    /** Horizontal influence radius in blocks. */
    int radius,
    int verticalRadius,
    long createdAtEpochMillis,
    int durationTicks,
    BlockSnapshot snapshot,
    BlockTimeline blockTimeline,
    EntityTimeline entityTimeline,
    SoundTimeline soundTimeline,
    ParticleTimeline particleTimeline,
    List<UUID> recordedPlayers,
    int recordedVision
) {

    /** {@link #recordedVision} value for records that stored no vision level. */
    public static final int VISION_UNKNOWN = -1;

    /** The lightweight reference describing this record. */
    public EchoMemoryReference toReference() {
        // Carries identity, slot, dimension, center, both radii, duration and creation time; the
        // snapshot, timelines, players and vision stay only on the full record.
        return new EchoMemoryReference(
            id,
            slot,
            dimension,
            center,
            radius,
            verticalRadius,
            durationTicks,
            createdAtEpochMillis
        );
    }

    public CompoundTag toNbt() {
        CompoundTag tag = new CompoundTag();
        // Each key written here must match the name read in fromNbt, or the field reads back as
        // its default or fails a check there.
        tag.putInt("format_version", formatVersion);
        // The UUID is stored as an int array through UUIDUtil, the form fromNbt decodes.
        tag.put("id", new IntArrayTag(UUIDUtil.uuidToIntArray(id)));
        tag.putInt("slot", slot);
        tag.putString("dimension", dimension.identifier().toString());
        tag.putInt("center_x", center.getX());
        tag.putInt("center_y", center.getY());
        tag.putInt("center_z", center.getZ());
        tag.putInt("radius", radius);
        tag.putInt("vertical_radius", verticalRadius);
        tag.putLong("created_at", createdAtEpochMillis);
        tag.putInt("duration_ticks", durationTicks);
        tag.putInt("recorded_vision", recordedVision);
        tag.put("snapshot", snapshot.toNbt());
        tag.put("block_timeline", blockTimeline.toNbt());
        tag.put("entity_timeline", entityTimeline.toNbt());
        tag.put("sound_timeline", soundTimeline.toNbt());
        tag.put("particle_timeline", particleTimeline.toNbt());
        // Each player UUID becomes its own int-array element, in list order.
        ListTag players = new ListTag();
        for (UUID player : recordedPlayers) {
            players.add(new IntArrayTag(UUIDUtil.uuidToIntArray(player)));
        }
        tag.put("recorded_players", players);
        return tag;
    }

    public static EchoMemoryRecord fromNbt(
        CompoundTag tag,
        HolderGetter<Block> blockLookup,
        int maxBlockEvents,
        int maxEntityTracks,
        int maxSoundEvents,
        int maxParticleEvents
    ) {
        // A missing version reads as 0, which isSupported rejects because the minimum is 1, so
        // unversioned data fails here before any other field is read.
        int formatVersion = tag.getIntOr("format_version", 0);
        if (!EchoFormat.isSupported(formatVersion)) {
            throw new EchoMemoryFormatException("Unsupported memory format version " + formatVersion);
        }
        // The id is expected as an int-array tag, the form toNbt writes.
        UUID id = tag.contains("id") ? UUIDUtil.uuidFromIntArray(((IntArrayTag) tag.get("id")).getAsIntArray()) : null;
        if (id == null) {
            throw new EchoMemoryFormatException("Memory record has no identity");
        }
        // Dimension text that tryParse cannot read as an identifier gives null and is reported as
        // a format error.
        Identifier dimensionId = Identifier.tryParse(tag.getStringOr("dimension", ""));
        if (dimensionId == null) {
            throw new EchoMemoryFormatException("Memory record has an unreadable dimension");
        }
        // A missing slot reads as 0; any stored value outside 0 to MAX_MEMORY_SLOTS minus 1 (0 to
        // 2) is rejected.
        int slot = tag.getIntOr("slot", 0);
        if (slot < 0 || slot >= EchoFormat.MAX_MEMORY_SLOTS) {
            throw new EchoMemoryFormatException("Memory record has an out of range slot " + slot);
        }
        BlockPos center = new BlockPos(
            tag.getIntOr("center_x", 0),
            tag.getIntOr("center_y", 0),
            tag.getIntOr("center_z", 0)
        );
        // Radius, vertical radius and duration default to 0 when absent and are not checked here;
        // validate rejects those zeros. Records without a particle_timeline key get an empty
        // timeline at the given capacity, and records without recorded_vision get VISION_UNKNOWN
        // rather than 0, so a stored 0 stays distinct from an absent value.
        return new EchoMemoryRecord(
            id,
            slot,
            formatVersion,
            ResourceKey.create(Registries.DIMENSION, dimensionId),
            center,
            tag.getIntOr("radius", 0),
            tag.getIntOr("vertical_radius", 0),
            tag.getLongOr("created_at", 0L),
            tag.getIntOr("duration_ticks", 0),
            BlockSnapshot.fromNbt(tag.getCompoundOrEmpty("snapshot"), blockLookup),
            BlockTimeline.fromNbt(tag.getCompoundOrEmpty("block_timeline"), maxBlockEvents),
            EntityTimeline.fromNbt(tag.getCompoundOrEmpty("entity_timeline"), maxEntityTracks),
            SoundTimeline.fromNbt(tag.getCompoundOrEmpty("sound_timeline"), maxSoundEvents),
            tag.contains("particle_timeline")
                ? ParticleTimeline.fromNbt(tag.getCompoundOrEmpty("particle_timeline"), maxParticleEvents)
                : new ParticleTimeline(maxParticleEvents),
            readPlayers(tag),
            tag.contains("recorded_vision") ? tag.getIntOr("recorded_vision", 0) : VISION_UNKNOWN
        );
    }

    /**
     * Reads each element as an int-array UUID and returns an unmodifiable list; a missing list
     * gives an empty one.
     */
    private static List<UUID> readPlayers(CompoundTag tag) {
        List<UUID> players = new ArrayList<>();
        for (Tag element : tag.getListOrEmpty("recorded_players")) {
            players.add(UUIDUtil.uuidFromIntArray(((IntArrayTag) element).getAsIntArray()));
        }
        return List.copyOf(players);
    }

    /** Whether someone other than the viewer was caught in the recorded area. */
    public boolean holdsPlayerOtherThan(UUID viewer) {
        // Returns true at the first UUID not equal to the viewer; an empty list, or one holding
        // only the viewer, gives false. For example, [viewer, viewer] gives false and [viewer,
        // other] gives true.
        for (UUID player : recordedPlayers) {
            if (!player.equals(viewer)) {
                return true;
            }
        }
        return false;
    }

    /** Rejects records that are structurally unusable. */
    public void validate() {
        // Repeats the version check so records built in code, not only those read from NBT, are
        // covered.
        if (!EchoFormat.isSupported(formatVersion)) {
            throw new EchoMemoryFormatException("Unsupported memory format version " + formatVersion);
        }
        // Checks run in this order, so a record that is both degenerate and out of range reports
        // the degenerate region.
        if (radius <= 0 || verticalRadius <= 0) {
            throw new EchoMemoryFormatException("Memory record has a degenerate region");
        }
        if (durationTicks <= 0) {
            throw new EchoMemoryFormatException("Memory record has no duration");
        }
        // Radii must fit the signed nine-bit packed range of -256 to 255, so a radius of 255
        // passes and 256 is rejected.
        if (!EchoCoordinates.fitsInPackedRange(radius) || !EchoCoordinates.fitsInPackedRange(verticalRadius)) {
            throw new EchoMemoryFormatException("Memory record exceeds the packed coordinate range");
        }
    }
}
