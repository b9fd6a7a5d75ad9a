package com.example.goety_arcane.entity;

import com.Polarice3.Goety.common.entities.projectiles.Cyclone;
import com.Polarice3.Goety.utils.ModDamageSource;
import com.Polarice3.Goety.utils.WandUtil;

import java.util.Comparator;

import javax.annotation.Nullable;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * A cyclone charged with shock: besides the cyclone's own buffeting, once a second it sends
 * chain lightning into the nearest enemy of its owner within six blocks beyond its size.
 */
public class ShockCyclone extends Cyclone {
    private static final int ZAP_INTERVAL = 20;
    private static final double ZAP_RANGE = 6.0D;

    public ShockCyclone(EntityType<? extends Cyclone> type, Level level) {
        super(type, level);
    }

    public ShockCyclone(Level level, @Nullable LivingEntity owner, double dx, double dy, double dz) {
        super(ModEntities.SHOCK_CYCLONE.get(), level, owner, dx, dy, dz);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Zaps when f_19797_ is a multiple of ZAP_INTERVAL: 0, 20, 40 and so on. It never zaps
        // where f_46443_ is set.
        if (this.m_9236_().f_46443_ || this.f_19797_ % ZAP_INTERVAL != 0) return;
        LivingEntity owner = this.getOwner();
        // An ownerless cyclone never zaps.
        if (owner == null) return;
        // Reach grows with size: a size of 2 searches 8 around the box.
        double range = ZAP_RANGE + this.getSize();
        // Only the single nearest creature that canHurt accepts is struck each interval.
        this.m_9236_().m_6443_(LivingEntity.class, this.m_20191_().m_82400_(range), this::canHurt).stream()
                .min(Comparator.comparingDouble(this::m_20280_))
                .ifPresent(target -> {
                    // The bolt strikes the nearest enemy, then chains on from it.
                    target.m_6469_(ModDamageSource.directShock(owner), this.getDamage());
                    // The chain uses a fixed 4.0 and the cyclone's damage again.
                    WandUtil.chainLightning(target, owner, 4.0D, this.getDamage());
                });
    }
}
