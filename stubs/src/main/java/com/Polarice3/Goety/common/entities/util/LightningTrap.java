// Stand-in for Goety's LightningTrap: when its duration is up, lightning strikes the owner's
// enemies standing on it (within 1.5 blocks) and the trap is gone.
package com.Polarice3.Goety.common.entities.util;

import com.Polarice3.Goety.common.entities.ModEntityType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class LightningTrap extends AbstractTrap {
    public static final float DAMAGE = 6.0F;

    public LightningTrap(EntityType<?> type, Level level) {
        super(type, level);
    }

    public LightningTrap(Level level, double x, double y, double z) {
        this(ModEntityType.LIGHTNING_TRAP.get(), level);
        this.m_6034_(x, y, z);
    }

    public void activate() {
        for (LivingEntity living : this.m_9236_().m_6443_(LivingEntity.class, this.m_20191_().m_82377_(1.5D, 2.0D, 1.5D), this::canHurt)) {
            living.m_6469_(living.m_269291_().m_269548_(), DAMAGE);
        }
        this.m_146870_();
    }
}
