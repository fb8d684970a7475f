// Stand-in for the game's synced entity data (net.minecraft.network.syncher.SynchedEntityData): only what the mod calls.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * An entity's synced values by accessor id. Every accessor must be defined through the
 * {@link Builder} before use; get/set of an undefined one throws.
 */
public class SynchedEntityData {
    private static final Map<Class<?>, Integer> LAST_ID_BY_CLASS = new HashMap<>();
    private static final int MAX_ID = 254;

    private final Object owner;
    private final Item<?>[] items;
    private boolean dirty;

    private SynchedEntityData(Object owner, Item<?>[] items) {
        this.owner = owner;
        this.items = items;
    }

    /**
     * A new accessor for {@code ownerClass}: ids count up from the highest id of the class or its
     * superclasses.
     */
    public static synchronized <T> EntityDataAccessor<T> defineId(Class<?> ownerClass, EntityDataSerializer<T> serializer) {
        int id;
        if (LAST_ID_BY_CLASS.containsKey(ownerClass)) {
            id = LAST_ID_BY_CLASS.get(ownerClass) + 1;
        } else {
            int parentLast = -1;
            for (Class<?> parent = ownerClass.getSuperclass(); parent != null; parent = parent.getSuperclass()) {
                Integer last = LAST_ID_BY_CLASS.get(parent);
                if (last != null) {
                    parentLast = last;
                    break;
                }
            }
            id = parentLast + 1;
        }
        if (id > MAX_ID) {
            throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is " + MAX_ID + ")");
        }
        LAST_ID_BY_CLASS.put(ownerClass, id);
        return new EntityDataAccessor<>(id, serializer);
    }

    public <T> T get(EntityDataAccessor<T> accessor) {
        return item(accessor).value;
    }

    /** Sets the value; a value equal to the current one changes nothing. */
    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        Item<T> item = item(accessor);
        if (!Objects.equals(item.value, value)) {
            item.value = value;
            item.dirty = true;
            this.dirty = true;
        }
    }

    public boolean hasItem(EntityDataAccessor<?> accessor) {
        int id = accessor.id();
        return id >= 0 && id < this.items.length && this.items[id] != null;
    }

    /** Whether any value changed since the data was built (or since {@link #clearDirty()}). */
    public boolean isDirty() {
        return this.dirty;
    }

    public void clearDirty() {
        this.dirty = false;
        for (Item<?> item : this.items) {
            if (item != null) {
                item.dirty = false;
            }
        }
    }

    /** The entity (or other holder) the data belongs to. */
    public Object getOwner() {
        return this.owner;
    }

    @SuppressWarnings("unchecked")
    private <T> Item<T> item(EntityDataAccessor<T> accessor) {
        int id = accessor.id();
        Item<?> item = id >= 0 && id < this.items.length ? this.items[id] : null;
        if (item == null) {
            throw new IllegalArgumentException("Data value id not found: " + id + " in " + this.owner.getClass().getName());
        }
        if (item.accessor != accessor && !item.accessor.equals(accessor)) {
            throw new IllegalStateException("Accessor " + accessor + " does not match defined " + item.accessor);
        }
        return (Item<T>) item;
    }

    private static final class Item<T> {
        private final EntityDataAccessor<T> accessor;
        private T value;
        private boolean dirty;

        private Item(EntityDataAccessor<T> accessor, T value) {
            this.accessor = accessor;
            this.value = value;
        }
    }

    /** Collects the initial value of every accessor of one entity. */
    public static class Builder {
        private final Object owner;
        private final Item<?>[] items = new Item<?>[MAX_ID + 1];

        public Builder(Object owner) {
            this.owner = owner;
        }

        /** Defines an accessor with its initial value; defining an id twice throws. */
        public <T> Builder define(EntityDataAccessor<T> accessor, T initial) {
            int id = accessor.id();
            if (this.items[id] != null) {
                throw new IllegalArgumentException("Duplicate id value for " + id + "!");
            }
            this.items[id] = new Item<>(accessor, initial);
            return this;
        }

        public SynchedEntityData build() {
            int size = 0;
            for (int i = 0; i < this.items.length; i++) {
                if (this.items[i] != null) {
                    size = i + 1;
                }
            }
            Item<?>[] built = new Item<?>[size];
            System.arraycopy(this.items, 0, built, 0, size);
            return new SynchedEntityData(this.owner, built);
        }
    }
}
