// Stand-in for the game's NBT list (net.minecraft.nbt.ListTag): only what the mod and the NBT stand-ins use.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A list of tags. Elements may be of mixed kinds: in the binary format such a list is written
 * as a list of compounds, each non-compound element wrapped under the empty key.
 */
public final class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> elements;

    public ListTag() {
        this(new ArrayList<>());
    }

    ListTag(List<Tag> elements) {
        this.elements = elements;
    }

    @Override
    public Tag get(int index) {
        return elements.get(index);
    }

    @Override
    public Tag set(int index, Tag tag) {
        return elements.set(index, Objects.requireNonNull(tag));
    }

    @Override
    public void add(int index, Tag tag) {
        elements.add(index, Objects.requireNonNull(tag));
    }

    @Override
    public Tag remove(int index) {
        return elements.remove(index);
    }

    @Override
    public int size() {
        return elements.size();
    }

    @Override
    public byte getId() {
        return TAG_LIST;
    }

    @Override
    public ListTag copy() {
        List<Tag> copied = new ArrayList<>(elements.size());
        for (Tag element : elements) {
            copied.add(element.copy());
        }
        return new ListTag(copied);
    }

    /** The element kind written to disk: END when empty, COMPOUND when kinds are mixed. */
    byte elementType() {
        byte type = TAG_END;
        for (Tag element : elements) {
            if (type == TAG_END) {
                type = element.getId();
            } else if (type != element.getId()) {
                return TAG_COMPOUND;
            }
        }
        return type;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        byte type = elementType();
        output.writeByte(type);
        output.writeInt(elements.size());
        for (Tag element : elements) {
            if (type == TAG_COMPOUND && !(element instanceof CompoundTag)) {
                CompoundTag wrapper = new CompoundTag();
                wrapper.put("", element);
                wrapper.write(output);
            } else {
                element.write(output);
            }
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ListTag list && elements.equals(list.elements);
    }

    @Override
    public int hashCode() {
        return elements.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("[");
        for (int i = 0; i < elements.size(); i++) {
            builder.append(i == 0 ? "" : ",").append(elements.get(i));
        }
        return builder.append(']').toString();
    }
}
