// Stand-in for Minecraft's EntityDataSerializers: the serializers the mod's synced values use.
package net.minecraft.network.syncher;

import io.netty.buffer.ByteBuf;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import org.joml.Vector3f;

public class EntityDataSerializers {
    public static final EntityDataSerializer<Byte> f_135027_ = EntityDataSerializer.m_238095_((b, v) -> b.writeByte(v), ByteBuf::readByte);
    public static final EntityDataSerializer<Integer> f_135028_ = EntityDataSerializer.m_238095_(FriendlyByteBuf::m_130130_, FriendlyByteBuf::m_130242_);
    /**
     * Longs go as fixed eight bytes in this stub, whereas Minecraft writes them as variable-length
     * longs.
     */
    public static final EntityDataSerializer<Long> f_244073_ = EntityDataSerializer.m_238095_((b, v) -> b.writeLong(v), ByteBuf::readLong);
    public static final EntityDataSerializer<Float> f_135029_ = EntityDataSerializer.m_238095_((b, v) -> b.writeFloat(v), ByteBuf::readFloat);
    public static final EntityDataSerializer<String> f_135030_ = EntityDataSerializer.m_238095_(FriendlyByteBuf::m_130070_, FriendlyByteBuf::m_130277_);
    public static final EntityDataSerializer<Boolean> f_135035_ = EntityDataSerializer.m_238095_((b, v) -> b.writeBoolean(v), ByteBuf::readBoolean);
    public static final EntityDataSerializer<CompoundTag> f_135042_ = EntityDataSerializer.m_238095_(FriendlyByteBuf::m_130079_, FriendlyByteBuf::m_130260_, CompoundTag::m_6426_);
    public static final EntityDataSerializer<Vector3f> f_268676_ = EntityDataSerializer.m_238095_(
            (b, v) -> { b.writeFloat(v.x()); b.writeFloat(v.y()); b.writeFloat(v.z()); },
            b -> new Vector3f(b.readFloat(), b.readFloat(), b.readFloat()), Vector3f::new);
}
