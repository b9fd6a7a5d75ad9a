// Stand-in for Minecraft's ListTag: a real list of tags of one element type, with its binary form.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type;

    public byte m_7060_() { return TAG_LIST; }
    public int m_7264_() { return type; }

    public ListTag m_6426_() {
        ListTag copy = new ListTag();
        copy.type = type;
        for (Tag t : list) copy.list.add(t.m_6426_());
        return copy;
    }

    public void m_6434_(DataOutput out) throws IOException {
        out.writeByte(list.isEmpty() ? TAG_END : type);
        out.writeInt(list.size());
        for (Tag t : list) t.m_6434_(out);
    }

    /**
     * Reads with no nesting-depth or byte accounting, unlike Minecraft's reader.
     */
    static ListTag read(DataInput in) throws IOException {
        ListTag l = new ListTag();
        byte id = in.readByte();
        int n = in.readInt();
        for (int i = 0; i < n; i++) l.add(Tag.read(id, in));
        return l;
    }

    private boolean accepts(Tag t) {
        if (list.isEmpty()) { type = t.m_7060_(); return true; }
        return t.m_7060_() == type;
    }

    @Override public Tag get(int i) { return list.get(i); }
    @Override public int size() { return list.size(); }
    @Override public Tag set(int i, Tag t) {
        if (!(list.size() == 1 && i == 0) && t.m_7060_() != type) throw new UnsupportedOperationException("Trying to add tag of type " + t.m_7060_() + " to list of " + type);
        if (list.size() == 1) type = t.m_7060_();
        return list.set(i, t);
    }
    @Override public void add(int i, Tag t) {
        if (!accepts(t)) throw new UnsupportedOperationException("Trying to add tag of type " + t.m_7060_() + " to list of " + type);
        list.add(i, t);
    }
    @Override public Tag remove(int i) { return list.remove(i); }

    public CompoundTag m_128728_(int i) {
        return i >= 0 && i < list.size() && list.get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /**
     * Items are joined with a comma and a space; Minecraft's text form uses a bare comma.
     */
    @Override public String toString() { return list.toString(); }
}
