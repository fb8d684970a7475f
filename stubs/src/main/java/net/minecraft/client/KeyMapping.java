// Stand-in for the game's key binding (net.minecraft.client.KeyMapping): only what the mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;

/**
 * A named key binding. Presses are counted as clicks ({@link #click(int)} presses every mapping
 * bound to a key) and taken back one at a time with {@link #consumeClick()}.
 */
public class KeyMapping {
    /** Every mapping made, by name. */
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();

    private final String name;
    private final InputConstants.Type type;
    private final int key;
    private final Category category;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int key, Category category) {
        this.name = name;
        this.type = type;
        this.key = key;
        this.category = category;
        ALL.put(name, this);
    }

    public String getName() {
        return name;
    }

    public InputConstants.Type getType() {
        return type;
    }

    /** The bound key code (GLFW key for KEYSYM). */
    public int getKey() {
        return key;
    }

    public Category getCategory() {
        return category;
    }

    public boolean isDown() {
        return down;
    }

    /** Holds or releases the key; going down counts one click. */
    public void setDown(boolean down) {
        if (down && !this.down) {
            clickCount++;
        }
        this.down = down;
    }

    /** Takes one pending click; false when none is left. */
    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    /** Counts a click on every keyboard mapping bound to {@code key}. */
    public static void click(int key) {
        for (KeyMapping mapping : ALL.values()) {
            if (mapping.type != InputConstants.Type.MOUSE && mapping.key == key) {
                mapping.clickCount++;
            }
        }
    }

    /** Releases every mapping and drops their pending clicks. */
    public static void releaseAll() {
        for (KeyMapping mapping : ALL.values()) {
            mapping.down = false;
            mapping.clickCount = 0;
        }
    }

    /** A group of key mappings in the controls list. */
    public record Category(Identifier id) {
        private static final List<Category> CATEGORIES = new ArrayList<>();

        /** Makes a category; each id may be registered once. */
        public static Category register(Identifier id) {
            for (Category category : CATEGORIES) {
                if (category.id.equals(id)) {
                    throw new IllegalArgumentException("Category '" + id + "' is already registered");
                }
            }
            Category category = new Category(id);
            CATEGORIES.add(category);
            return category;
        }
    }
}
