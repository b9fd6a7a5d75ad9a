// Stand-in for Minecraft's NBT Tag: type ids, copy and the binary form.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    int TAG_END = 0, TAG_BYTE = 1, TAG_SHORT = 2, TAG_INT = 3, TAG_LONG = 4, TAG_FLOAT = 5, TAG_DOUBLE = 6,
            TAG_BYTE_ARRAY = 7, TAG_STRING = 8, TAG_LIST = 9, TAG_COMPOUND = 10, TAG_INT_ARRAY = 11,
            TAG_LONG_ARRAY = 12, TAG_ANY_NUMERIC = 99;

    byte m_7060_();

    Tag m_6426_();

    void m_6434_(DataOutput out) throws IOException;

    static Tag read(byte id, DataInput in) throws IOException {
        switch (id) {
            case TAG_BYTE: return new NumericTag(id, in.readByte());
            case TAG_SHORT: return new NumericTag(id, in.readShort());
            case TAG_INT: return new NumericTag(id, in.readInt());
            case TAG_LONG: return new NumericTag(id, in.readLong());
            case TAG_FLOAT: return new NumericTag(id, in.readFloat());
            case TAG_DOUBLE: return new NumericTag(id, in.readDouble());
            case TAG_STRING: return StringTag.m_129297_(in.readUTF());
            case TAG_LIST: return ListTag.read(in);
            case TAG_COMPOUND: return CompoundTag.read(in);
            case TAG_INT_ARRAY: { int[] a = new int[in.readInt()]; for (int i = 0; i < a.length; i++) a[i] = in.readInt(); return new IntArrayTag(a); }
            // Byte and long arrays throw here as unknown even though they have ids above;
            // Minecraft reads both, and it also tracks depth and size.
            default: throw new IOException("Unknown tag type " + id);
        }
    }
}
