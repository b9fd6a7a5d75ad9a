// Stand-in for Goety's SThunderBoltPacket: a thunderbolt line from one point to another (visual; recorded by ModNetwork).
package com.Polarice3.Goety.common.network.server;

import com.Polarice3.Goety.utils.ColorUtil;
import net.minecraft.world.phys.Vec3;

public class SThunderBoltPacket {
    public final Vec3 from;
    public final Vec3 to;
    public final ColorUtil color;
    public final int lifespan;

    public SThunderBoltPacket(Vec3 from, Vec3 to, ColorUtil color, int lifespan) {
        this.from = from;
        this.to = to;
        this.color = color;
        this.lifespan = lifespan;
    }

    public SThunderBoltPacket(Vec3 from, Vec3 to, int lifespan) {
        this(from, to, ColorUtil.WHITE, lifespan);
    }

    @Override
    public String toString() {
        return "SThunderBoltPacket[" + from + " -> " + to + ", " + lifespan + "]";
    }
}
