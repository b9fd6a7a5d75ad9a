// Stand-in for Goety's Vec3Util: Vec3 save/load and linear interpolation.
package com.Polarice3.Goety.utils;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.phys.Vec3;

public class Vec3Util {
    public static CompoundTag writeVec3(Vec3 vec3) {
        CompoundTag tag = new CompoundTag();
        tag.m_128347_("X", vec3.f_82479_);
        tag.m_128347_("Y", vec3.f_82480_);
        tag.m_128347_("Z", vec3.f_82481_);
        return tag;
    }

    public static Vec3 readVec3(CompoundTag tag) {
        return new Vec3(tag.m_128459_("X"), tag.m_128459_("Y"), tag.m_128459_("Z"));
    }

    public static Vec3 lerp(float delta, Vec3 start, Vec3 end) {
        return new Vec3(start.f_82479_ + (end.f_82479_ - start.f_82479_) * delta,
                start.f_82480_ + (end.f_82480_ - start.f_82480_) * delta,
                start.f_82481_ + (end.f_82481_ - start.f_82481_) * delta);
    }
}
