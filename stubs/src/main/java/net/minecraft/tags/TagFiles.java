// Stand-in helper for the game's tag loading (the real game loads tags from data packs): reads tag files from the classpath.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.Identifier;

/**
 * Tag contents. A tag {@code ns:path} of registry {@code minecraft:entity_type} is read from
 * {@code data/ns/tags/entity_type/path.json} (every copy on the classpath, in classpath order):
 * {@code {"replace": false, "values": ["ns:id", "#ns:other_tag", {"id": "...", "required": false}]}}.
 * "#" entries pull in the other tag of the same registry (cycles are cut). A missing tag is empty.
 * Tests can override a tag with {@link #bind} and drop overrides and cache with {@link #reset}.
 */
public final class TagFiles {
    private static final Map<TagKey<?>, Set<Identifier>> CACHE = new ConcurrentHashMap<>();
    private static final Map<TagKey<?>, Set<Identifier>> BOUND = new ConcurrentHashMap<>();

    private TagFiles() {
    }

    /** Whether the entry with this id is in the tag. */
    public static boolean contains(TagKey<?> tag, Identifier id) {
        return id != null && entries(tag).contains(id);
    }

    /** The ids in the tag, with nested tags resolved. */
    public static Set<Identifier> entries(TagKey<?> tag) {
        Set<Identifier> bound = BOUND.get(tag);
        if (bound != null) {
            return bound;
        }
        Set<Identifier> cached = CACHE.get(tag);
        if (cached != null) {
            return cached;
        }
        Set<Identifier> resolved = Collections.unmodifiableSet(resolve(tag, new ArrayDeque<>()));
        CACHE.put(tag, resolved);
        return resolved;
    }

    /** Sets a tag's contents, ignoring its files (also seen by tags that include it). */
    public static void bind(TagKey<?> tag, Collection<Identifier> ids) {
        BOUND.put(tag, Collections.unmodifiableSet(new LinkedHashSet<>(ids)));
        CACHE.clear();
    }

    /** Forgets every {@link #bind} and every cached file read. */
    public static void reset() {
        BOUND.clear();
        CACHE.clear();
    }

    private static Set<Identifier> resolve(TagKey<?> tag, Deque<TagKey<?>> visiting) {
        Set<Identifier> bound = BOUND.get(tag);
        if (bound != null) {
            return new LinkedHashSet<>(bound);
        }
        Set<Identifier> result = new LinkedHashSet<>();
        if (visiting.contains(tag)) {
            return result;
        }
        visiting.push(tag);
        try {
            for (JsonObject file : read(tag)) {
                if (file.has("replace") && file.get("replace").getAsBoolean()) {
                    result.clear();
                }
                if (!file.has("values")) {
                    continue;
                }
                for (JsonElement value : file.getAsJsonArray("values")) {
                    String entry = value.isJsonObject()
                            ? value.getAsJsonObject().get("id").getAsString()
                            : value.getAsString();
                    if (entry.startsWith("#")) {
                        TagKey<?> nested = new TagKey<>(tag.registry(), Identifier.parse(entry.substring(1)));
                        result.addAll(resolve(nested, visiting));
                    } else {
                        result.add(Identifier.parse(entry));
                    }
                }
            }
        } finally {
            visiting.pop();
        }
        return result;
    }

    private static java.util.List<JsonObject> read(TagKey<?> tag) {
        String path = "data/" + tag.location().getNamespace() + "/tags/" + tag.registry().identifier().getPath()
                + "/" + tag.location().getPath() + ".json";
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = TagFiles.class.getClassLoader();
        }
        java.util.List<JsonObject> files = new java.util.ArrayList<>();
        try {
            Enumeration<URL> urls = loader.getResources(path);
            Set<String> seen = new LinkedHashSet<>();
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if (!seen.add(url.toString())) {
                    continue;
                }
                try (InputStream in = url.openStream();
                        Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    files.add(JsonParser.parseReader(reader).getAsJsonObject());
                }
            }
        } catch (IOException failure) {
            throw new UncheckedIOException("Can't read tag " + tag, failure);
        }
        return files;
    }
}
