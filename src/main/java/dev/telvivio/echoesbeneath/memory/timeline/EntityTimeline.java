/*
 * Holds every entity track of a recording plus two identifier palettes, one for entity types and
 * one for items. Tracks store a type index, and equipment entries store item indices, instead of
 * full identifiers. Each palette list is paired with a reverse map that the constructor rebuilds,
 * so interning finds an existing index without scanning. The track cap is only reported through
 * hasCapacity and is not enforced by createTrack. Loading raises the cap to at least the number of
 * loaded tracks.
 */
package dev.telvivio.echoesbeneath.memory.timeline;

import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;

/**
 * All entity tracks of a recording.
 *
 * <p>Entity types and items are interned into palettes so a track stores a compact index instead
 * of repeating its type.
 */
public final class EntityTimeline {
    private static final int NBT_STRING_TYPE = 8;
    private static final int NBT_COMPOUND_TYPE = 10;

    /** Index meaning "no item" in equipment entries. */
    public static final int NO_ITEM_INDEX = -1;

    /**
     * A list position is the stored index. Entries are only appended, so indices already written
     * into tracks stay valid.
     */
    private final List<Identifier> entityTypePalette;
    private final Object2IntMap<Identifier> entityTypeIndices;
    private final List<Identifier> itemPalette;
    private final Object2IntMap<Identifier> itemIndices;

    private final List<EntityTrack> tracks;
    private final int maxTracks;

    public EntityTimeline(int maxTracks) {
        this(new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), maxTracks);
    }

    private EntityTimeline(List<Identifier> entityTypePalette, List<Identifier> itemPalette,
            List<EntityTrack> tracks, int maxTracks) {
        this.entityTypePalette = entityTypePalette;
        this.itemPalette = itemPalette;
        this.tracks = tracks;
        this.maxTracks = maxTracks;
        this.entityTypeIndices = new Object2IntOpenHashMap<>();
        // A valid index is 0 or more, so returning -1 for a missing key lets getInt signal absence
        // without a separate containsKey lookup.
        this.entityTypeIndices.defaultReturnValue(NO_ITEM_INDEX);
        this.itemIndices = new Object2IntOpenHashMap<>();
        this.itemIndices.defaultReturnValue(NO_ITEM_INDEX);
        // Rebuilds the reverse maps from loaded palettes. If a palette holds the same identifier
        // twice, the map keeps the later index.
        for (int index = 0; index < entityTypePalette.size(); index++) {
            this.entityTypeIndices.put(entityTypePalette.get(index), index);
        }
        for (int index = 0; index < itemPalette.size(); index++) {
            this.itemIndices.put(itemPalette.get(index), index);
        }
    }

    public boolean hasCapacity() {
        return this.tracks.size() < this.maxTracks;
    }

    /**
     * This adds a track without consulting hasCapacity. Callers that want the cap honoured must
     * check it first.
     */
    public EntityTrack createTrack(Identifier entityTypeId) {
        EntityTrack track = new EntityTrack(internEntityType(entityTypeId));
        this.tracks.add(track);
        return track;
    }

    /**
     * Example: the first new id gets 0, asking for it again returns 0, and the next unseen id gets
     * 1.
     */
    public int internItem(Identifier itemId) {
        int existing = this.itemIndices.getInt(itemId);
        if (existing >= 0) {
            return existing;
        }
        int index = this.itemPalette.size();
        this.itemPalette.add(itemId);
        this.itemIndices.put(itemId, index);
        return index;
    }

    private int internEntityType(Identifier entityTypeId) {
        int existing = this.entityTypeIndices.getInt(entityTypeId);
        if (existing >= 0) {
            return existing;
        }
        int index = this.entityTypePalette.size();
        this.entityTypePalette.add(entityTypeId);
        this.entityTypeIndices.put(entityTypeId, index);
        return index;
    }

    /**
     * Returns an unmodifiable copy of the list. The EntityTrack objects inside are the same ones
     * this timeline holds.
     */
    public List<EntityTrack> tracks() {
        return List.copyOf(this.tracks);
    }

    public int trackCount() {
        return this.tracks.size();
    }

    public int totalKeyframes() {
        int total = 0;
        for (EntityTrack track : this.tracks) {
            total += track.keyframeCount();
        }
        return total;
    }

    public Identifier entityTypeOf(EntityTrack track) {
        int index = track.typeIndex();
        // An index outside the palette, such as one from a track loaded against a shorter palette,
        // resolves to the marker type.
        if (index >= 0 && index < this.entityTypePalette.size()) {
            return this.entityTypePalette.get(index);
        }
        return Identifier.withDefaultNamespace("marker");
    }

    /** Resolves an equipment item index; {@link #NO_ITEM_INDEX} and unknown values map to air. */
    public Identifier itemAt(int index) {
        if (index >= 0 && index < this.itemPalette.size()) {
            return this.itemPalette.get(index);
        }
        return Identifier.withDefaultNamespace("air");
    }

    /** Whether any track carries this entity type. */
    public boolean holdsEntityType(Identifier typeId) {
        // This is a linear scan over a fresh copy of the track list. Each call costs one pass over
        // all tracks.
        for (EntityTrack track : tracks()) {
            if (entityTypeOf(track).equals(typeId)) {
                return true;
            }
        }
        return false;
    }

    public List<Identifier> entityTypePalette() {
        return List.copyOf(this.entityTypePalette);
    }

    public List<Identifier> itemPalette() {
        return List.copyOf(this.itemPalette);
    }

    public CompoundTag toNbt() {
        CompoundTag tag = new CompoundTag();
        // Palettes are written as string lists, so the stored indices only make sense next to
        // these exact lists in this order.
        tag.put("entity_types", writeIdentifiers(this.entityTypePalette));
        tag.put("items", writeIdentifiers(this.itemPalette));
        ListTag trackList = new ListTag();
        for (EntityTrack track : this.tracks) {
            trackList.add(track.toNbt());
        }
        tag.put("tracks", trackList);
        return tag;
    }

    private static ListTag writeIdentifiers(List<Identifier> identifiers) {
        ListTag list = new ListTag();
        for (Identifier identifier : identifiers) {
            list.add(StringTag.valueOf(identifier.toString()));
        }
        return list;
    }

    private static List<Identifier> readIdentifiers(ListTag list) {
        List<Identifier> identifiers = new ArrayList<>(list.size());
        for (Tag element : list) {
            // The first element that cannot be parsed aborts the whole load with an exception
            // instead of being skipped, because skipping it would shift every later index.
            Identifier parsed = Identifier.tryParse(element.asString().orElse(""));
            if (parsed == null) {
                throw new IllegalArgumentException("Entity timeline holds an unreadable identifier");
            }
            identifiers.add(parsed);
        }
        return identifiers;
    }

    public static EntityTimeline fromNbt(CompoundTag tag, int maxTracks) {
        List<Identifier> entityTypes = readIdentifiers(tag.getListOrEmpty("entity_types"));
        List<Identifier> items = readIdentifiers(tag.getListOrEmpty("items"));

        List<EntityTrack> tracks = new ArrayList<>();
        for (Tag element : tag.getListOrEmpty("tracks")) {
            // Each element is cast to CompoundTag, so a non-compound entry makes the load throw.
            tracks.add(EntityTrack.fromNbt((CompoundTag) element));
        }
        // Example: maxTracks 4 with 6 loaded tracks gives a cap of 6. hasCapacity is then false
        // instead of the timeline sitting over its own cap.
        return new EntityTimeline(entityTypes, items, tracks, Math.max(maxTracks, tracks.size()));
    }

    /** Rebuilds a timeline from already-unpacked parts. */
    public static EntityTimeline fromParts(List<Identifier> entityTypes, List<Identifier> items,
            List<EntityTrack> tracks, int maxTracks) {
        // Copies the inputs into mutable lists, so later interning and createTrack can append
        // without touching the caller's lists.
        return new EntityTimeline(new ArrayList<>(entityTypes), new ArrayList<>(items),
                new ArrayList<>(tracks), Math.max(maxTracks, tracks.size()));
    }
}
