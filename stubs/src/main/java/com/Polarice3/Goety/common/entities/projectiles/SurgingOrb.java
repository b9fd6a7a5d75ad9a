// Stand-in for Goety's SurgingOrb: a fast electric orb that shocks the living enemy it hits
// (3 plus its extra damage) and breaks on any hit.
package com.Polarice3.Goety.common.entities.projectiles;

import com.Polarice3.Goety.common.entities.ModEntityType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractHurtingProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

public class SurgingOrb extends AbstractHurtingProjectile {
    public static final float DAMAGE = 3.0F;

    private float extraDamage;
    private boolean staff;
    private boolean orange;
    private int boltSpeed;

    public SurgingOrb(EntityType<? extends AbstractHurtingProjectile> type, Level level) {
        super(type, level);
    }

    public SurgingOrb(double x, double y, double z, double dx, double dy, double dz, Level level) {
        super(ModEntityType.SURGING_ORB.get(), x, y, z, dx, dy, dz, level);
    }

    public float getExtraDamage() {
        return this.extraDamage;
    }

    public void setExtraDamage(float extraDamage) {
        this.extraDamage = extraDamage;
    }

    public boolean isStaff() {
        return this.staff;
    }

    public void setStaff(boolean staff) {
        this.staff = staff;
    }

    public boolean isOrange() {
        return this.orange;
    }

    public void setOrange(boolean orange) {
        this.orange = orange;
    }

    public int getBoltSpeed() {
        return this.boltSpeed;
    }

    public void setBoltSpeed(int boltSpeed) {
        this.boltSpeed = boltSpeed;
    }

    protected void m_6532_(HitResult result) {
        if (this.m_9236_().f_46443_) {
            return;
        }
        Entity ownerEntity = this.m_19749_();
        LivingEntity owner = ownerEntity instanceof LivingEntity living ? living : null;
        if (result instanceof EntityHitResult entityHit && entityHit.m_82443_() instanceof LivingEntity target
                && target != owner && (owner == null || !owner.m_7307_(target))) {
            target.m_6469_(owner != null ? this.m_269291_().m_269104_(this, owner) : this.m_269291_().m_269548_(),
                    DAMAGE + this.extraDamage);
        }
        this.m_146870_();
    }

    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.extraDamage = tag.m_128457_("ExtraDamage");
        this.staff = tag.m_128471_("Staff");
        this.orange = tag.m_128471_("Orange");
        this.boltSpeed = tag.m_128451_("BoltSpeed");
    }

    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128350_("ExtraDamage", this.extraDamage);
        tag.m_128379_("Staff", this.staff);
        tag.m_128379_("Orange", this.orange);
        tag.m_128405_("BoltSpeed", this.boltSpeed);
    }
}
