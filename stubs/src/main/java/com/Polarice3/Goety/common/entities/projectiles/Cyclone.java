// Stand-in for Goety's Cyclone: the wind spell's whirlwind (see AbstractCyclone for what it does).
package com.Polarice3.Goety.common.entities.projectiles;

import javax.annotation.Nullable;

import com.Polarice3.Goety.common.entities.ModEntityType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Cyclone extends AbstractCyclone {
    public Cyclone(EntityType<? extends Cyclone> type, Level level) {
        super(type, level);
    }

    public Cyclone(EntityType<? extends Cyclone> type, Level level, @Nullable LivingEntity owner, double dx, double dy, double dz) {
        super(type, level, owner, dx, dy, dz);
    }

    public Cyclone(Level level, @Nullable LivingEntity owner, double dx, double dy, double dz) {
        this(ModEntityType.CYCLONE.get(), level, owner, dx, dy, dz);
    }
}
