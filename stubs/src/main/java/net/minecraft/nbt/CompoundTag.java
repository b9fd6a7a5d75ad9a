// Stand-in for Minecraft's CompoundTag: a real keyed tag map with the game's typed get/put and binary form.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags;

    public CompoundTag() { this(new LinkedHashMap<>()); }

    private CompoundTag(Map<String, Tag> tags) { this.tags = tags; }

    public byte m_7060_() { return TAG_COMPOUND; }

    public CompoundTag m_6426_() {
        Map<String, Tag> copy = new LinkedHashMap<>();
        tags.forEach((k, v) -> copy.put(k, v.m_6426_()));
        return new CompoundTag(copy);
    }

    public void m_6434_(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().m_7060_());
            out.writeUTF(e.getKey());
            e.getValue().m_6434_(out);
        }
        out.writeByte(TAG_END);
    }

    /**
     * Reads with no nesting-depth or byte accounting, unlike Minecraft, which tracks bytes read
     * and throws past a depth of 512.
     */
    static CompoundTag read(DataInput in) throws IOException {
        CompoundTag tag = new CompoundTag();
        byte id;
        while ((id = in.readByte()) != TAG_END) {
            String key = in.readUTF();
            tag.tags.put(key, Tag.read(id, in));
        }
        return tag;
    }

    public Tag m_128365_(String key, Tag value) { return tags.put(key, value); }
    public byte m_128435_(String key) { Tag t = tags.get(key); return t == null ? 0 : t.m_7060_(); }
    public boolean m_128441_(String key) { return tags.containsKey(key); }

    public boolean m_128425_(String key, int type) {
        int id = m_128435_(key);
        if (id == type) return true;
        if (type != TAG_ANY_NUMERIC) return false;
        return id >= TAG_BYTE && id <= TAG_DOUBLE;
    }

    public void m_128473_(String key) { tags.remove(key); }
    public boolean m_128456_() { return tags.isEmpty(); }

    private void num(String key, byte id, Number v) { tags.put(key, new NumericTag(id, v)); }
    private Number num(String key) {
        return tags.get(key) instanceof NumericTag n ? n.m_8103_() : 0;
    }

    public void m_128344_(String key, byte v) { num(key, (byte) TAG_BYTE, v); }
    public void m_128376_(String key, short v) { num(key, (byte) TAG_SHORT, v); }
    public void m_128405_(String key, int v) { num(key, (byte) TAG_INT, v); }
    public void m_128350_(String key, float v) { num(key, (byte) TAG_FLOAT, v); }
    public void m_128347_(String key, double v) { num(key, (byte) TAG_DOUBLE, v); }
    public void m_128379_(String key, boolean v) { m_128344_(key, (byte) (v ? 1 : 0)); }
    public void m_128359_(String key, String v) { tags.put(key, StringTag.m_129297_(v)); }
    public void m_128385_(String key, int[] v) { tags.put(key, new IntArrayTag(v)); }

    public byte m_128445_(String key) { return num(key).byteValue(); }
    public short m_128448_(String key) { return num(key).shortValue(); }
    public int m_128451_(String key) { return num(key).intValue(); }
    public float m_128457_(String key) { return num(key).floatValue(); }
    public double m_128459_(String key) { return num(key).doubleValue(); }
    public boolean m_128471_(String key) { return m_128445_(key) != 0; }
    public String m_128461_(String key) { return tags.get(key) instanceof StringTag s ? s.m_7916_() : ""; }
    public int[] m_128465_(String key) { return tags.get(key) instanceof IntArrayTag a ? a.m_128648_() : new int[0]; }
    public CompoundTag m_128469_(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    public ListTag m_128437_(String key, int type) {
        if (tags.get(key) instanceof ListTag l && (l.isEmpty() || l.m_7264_() == type)) return l;
        return new ListTag();
    }

    public void m_128362_(String key, UUID id) {
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        m_128385_(key, new int[]{(int) (m >> 32), (int) m, (int) (l >> 32), (int) l});
    }

    public boolean m_128403_(String key) { return tags.get(key) instanceof IntArrayTag a && a.size() == 4; }

    public UUID m_128342_(String key) {
        int[] a = m_128465_(key);
        if (a.length != 4) throw new IllegalArgumentException("Expected UUID-Array to be of length 4, but found " + a.length);
        return new UUID((long) a[0] << 32 | (a[1] & 0xFFFFFFFFL), (long) a[2] << 32 | (a[3] & 0xFFFFFFFFL));
    }

    // Plain-name aliases used by a few first-commit files.
    public Tag put(String key, Tag value) { return m_128365_(key, value); }
    public void putByte(String key, byte v) { m_128344_(key, v); }
    public void putInt(String key, int v) { m_128405_(key, v); }
    public void putFloat(String key, float v) { m_128350_(key, v); }
    public void putDouble(String key, double v) { m_128347_(key, v); }
    public void putString(String key, String v) { m_128359_(key, v); }
    public void putUUID(String key, UUID v) { m_128362_(key, v); }
    public byte getByte(String key) { return m_128445_(key); }
    public int getInt(String key) { return m_128451_(key); }
    public float getFloat(String key) { return m_128457_(key); }
    public double getDouble(String key) { return m_128459_(key); }
    public String getString(String key) { return m_128461_(key); }
    public UUID getUUID(String key) { return m_128342_(key); }
    public boolean hasUUID(String key) { return m_128403_(key); }
    public CompoundTag getCompound(String key) { return m_128469_(key); }
    public boolean contains(String key) { return m_128441_(key); }
    public boolean isEmpty() { return m_128456_(); }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }

    /**
     * Keys are printed bare even when they hold characters that Minecraft's text form would put in
     * quotes.
     */
    @Override public String toString() {
        StringBuilder sb = new StringBuilder("{");
        tags.forEach((k, v) -> sb.append(sb.length() > 1 ? "," : "").append(k).append(':').append(v));
        return sb.append('}').toString();
    }
}
