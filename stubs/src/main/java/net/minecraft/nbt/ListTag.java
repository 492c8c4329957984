// Stand-in for the host class net.minecraft.nbt.ListTag: a list of tags that all share one type id.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list;
    private byte type;

    public ListTag() {
        this(new ArrayList<>(), TAG_END);
    }

    private ListTag(List<Tag> list, byte type) {
        this.list = list;
        this.type = type;
    }

    @Override public byte getId() { return TAG_LIST; }

    public int getElementType() { return type; }

    @Override public int size() { return list.size(); }

    @Override public Tag get(int index) { return list.get(index); }

    /** getCompound: a new empty tag when out of range or not a compound. */
    public CompoundTag m_128728_(int index) {
        if (index >= 0 && index < list.size() && list.get(index) instanceof CompoundTag compound) return compound;
        return new CompoundTag();
    }

    private boolean accepts(Tag tag) {
        if (tag.getId() == TAG_END) return false;
        if (type == TAG_END) {
            type = tag.getId();
            return true;
        }
        return type == tag.getId();
    }

    @Override public Tag set(int index, Tag tag) {
        Tag old = list.get(index);
        if (!accepts(tag)) throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of " + type);
        list.set(index, tag);
        return old;
    }

    @Override public void add(int index, Tag tag) {
        if (!accepts(tag)) throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of " + type);
        list.add(index, tag);
    }

    @Override public Tag remove(int index) {
        Tag old = list.remove(index);
        if (list.isEmpty()) type = TAG_END;
        return old;
    }

    @Override public void clear() {
        list.clear();
        type = TAG_END;
    }

    @Override public ListTag copy() {
        List<Tag> copy = new ArrayList<>();
        for (Tag tag : list) copy.add(tag.copy());
        return new ListTag(copy, type);
    }

    @Override public void write(DataOutput out) throws IOException {
        out.writeByte(list.isEmpty() ? TAG_END : type);
        out.writeInt(list.size());
        for (Tag tag : list) tag.write(out);
    }

    static ListTag readPayload(DataInput in, int depth) throws IOException {
        byte type = in.readByte();
        int size = in.readInt();
        List<Tag> list = new ArrayList<>();
        for (int i = 0; i < size; i++) list.add(Tag.read(type, in, depth + 1));
        // An empty list read back takes type 0 and so accepts any element type, unlike the host,
        // which keeps the type byte it read.
        return new ListTag(list, size == 0 ? TAG_END : type);
    }

    @Override public boolean equals(Object o) { return this == o || (o instanceof ListTag l && l.list.equals(list)); }

    @Override public int hashCode() { return list.hashCode(); }
}
