// Stand-in for Goety's HauntedSkullProjectile: a flying skull shot by its owner that bites the
// living enemy it hits (5, or 7 when upgraded) and breaks on any hit.
package com.Polarice3.Goety.common.entities.projectiles;

import com.Polarice3.Goety.common.entities.ModEntityType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractHurtingProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.BlockHitResult;

public class HauntedSkullProjectile extends AbstractHurtingProjectile {
    private boolean upgraded;

    public HauntedSkullProjectile(EntityType<? extends HauntedSkullProjectile> type, Level level) {
        super(type, level);
    }

    public HauntedSkullProjectile(LivingEntity shooter, double dx, double dy, double dz, Level level) {
        super(ModEntityType.HAUNTED_SKULL.get(), shooter, dx, dy, dz, level);
    }

    public boolean isUpgraded() {
        return this.upgraded;
    }

    public void setUpgraded(boolean upgraded) {
        this.upgraded = upgraded;
    }

    public float getDamage() {
        return this.upgraded ? 7.0F : 5.0F;
    }

    /** onHitEntity: bites a living enemy of its owner, then breaks. */
    protected void m_5790_(EntityHitResult entityHit) {
        if (this.m_9236_().f_46443_) {
            return;
        }
        Entity ownerEntity = this.m_19749_();
        LivingEntity owner = ownerEntity instanceof LivingEntity living ? living : null;
        if (entityHit.m_82443_() instanceof LivingEntity target && target != owner && (owner == null || !owner.m_7307_(target))) {
            target.m_6469_(owner != null ? this.m_269291_().m_269104_(this, owner) : this.m_269291_().m_269425_(), this.getDamage());
        }
        this.m_146870_();
    }

    /** onHitBlock: breaks. */
    protected void m_8060_(BlockHitResult blockHit) {
        if (!this.m_9236_().f_46443_) {
            this.m_146870_();
        }
    }

    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.upgraded = tag.m_128471_("Upgraded");
    }

    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("Upgraded", this.upgraded);
    }
}
