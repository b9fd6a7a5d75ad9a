// Stand-in for Goety's ElectroOrb: a thrown electric orb that shocks the living enemy it hits
// (4 plus its extra damage) and breaks on any hit.
package com.Polarice3.Goety.common.entities.projectiles;

import javax.annotation.Nullable;

import com.Polarice3.Goety.common.entities.ModEntityType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

public class ElectroOrb extends SpellThrowableProjectile {
    public static final float DAMAGE = 4.0F;

    public ElectroOrb(EntityType<? extends ElectroOrb> type, Level level) {
        super(type, level);
    }

    public ElectroOrb(Level level, LivingEntity thrower, @Nullable LivingEntity target) {
        super(ModEntityType.ELECTRO_ORB.get(), level, thrower, target);
    }

    protected void m_6532_(HitResult hitResult) {
        if (this.m_9236_().f_46443_) {
            return;
        }
        LivingEntity owner = this.getOwner();
        if (hitResult instanceof EntityHitResult entityHit && entityHit.m_82443_() instanceof LivingEntity target
                && target != owner && (owner == null || !owner.m_7307_(target))) {
            target.m_6469_(owner != null ? this.m_269291_().m_269104_(this, owner) : this.m_269291_().m_269548_(),
                    DAMAGE + this.getExtraDamage());
        }
        this.m_146870_();
    }
}
