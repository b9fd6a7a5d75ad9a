// Stand-in for Goety's ShootIndicatorOwner: an entity that shows a shot's aim line.
package com.Polarice3.Goety.common.entities.util;

import net.minecraft.world.phys.Vec3;

public interface ShootIndicatorOwner {
    Vec3 getShootIndicatorStart(float partialTick);

    Vec3 getShootIndicatorEnd(float partialTick);

    float getShootIndicatorProgress(float partialTick);
}
