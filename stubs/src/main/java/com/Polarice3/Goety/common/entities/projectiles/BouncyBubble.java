// Stand-in for Goety's BouncyBubble: a thrown bubble that bounces off blocks (up to three times)
// and pops on the living enemy it hits (4 plus its extra damage).
package com.Polarice3.Goety.common.entities.projectiles;

import com.Polarice3.Goety.common.entities.ModEntityType;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class BouncyBubble extends ThrowableProjectile {
    public static final float DAMAGE = 4.0F;
    public static final int MAX_BOUNCES = 3;

    private float extraDamage;
    private int bounces;

    public BouncyBubble(EntityType<? extends BouncyBubble> type, Level level) {
        super(type, level);
    }

    public BouncyBubble(double x, double y, double z, double dx, double dy, double dz, Level level) {
        this(ModEntityType.BOUNCY_BUBBLE.get(), x, y, z, dx, dy, dz, level);
    }

    public BouncyBubble(EntityType<? extends BouncyBubble> type, double x, double y, double z, double dx, double dy, double dz, Level level) {
        super(type, x, y, z, level);
        this.m_20334_(dx, dy, dz);
    }

    public float getExtraDamage() {
        return this.extraDamage;
    }

    public void setExtraDamage(float extraDamage) {
        this.extraDamage = extraDamage;
    }

    /** onHitEntity: pops on a living enemy of its owner. */
    protected void m_5790_(EntityHitResult entityHit) {
        if (this.m_9236_().f_46443_) {
            return;
        }
        Entity ownerEntity = this.m_19749_();
        LivingEntity owner = ownerEntity instanceof LivingEntity living ? living : null;
        if (entityHit.m_82443_() instanceof LivingEntity target && target != owner && (owner == null || !owner.m_7307_(target))) {
            target.m_6469_(owner != null ? this.m_269291_().m_269104_(this, owner) : this.m_269291_().m_269425_(),
                    DAMAGE + this.extraDamage);
            this.m_146870_();
        }
    }

    /** onHitBlock: bounces, reflecting the motion on the axis of the face it struck. */
    protected void m_8060_(BlockHitResult blockHit) {
        if (this.m_9236_().f_46443_) {
            return;
        }
        if (++this.bounces > MAX_BOUNCES) {
            this.m_146870_();
            return;
        }
        BlockPos pos = blockHit.m_82425_();
        Vec3 at = blockHit.m_82450_();
        double ox = at.f_82479_ - (pos.m_123341_() + 0.5D);
        double oy = at.f_82480_ - (pos.m_123342_() + 0.5D);
        double oz = at.f_82481_ - (pos.m_123343_() + 0.5D);
        Vec3 v = this.m_20184_();
        if (Math.abs(oy) >= Math.abs(ox) && Math.abs(oy) >= Math.abs(oz)) {
            this.m_20334_(v.f_82479_, -v.f_82480_ * 0.8D, v.f_82481_);
        } else if (Math.abs(ox) >= Math.abs(oz)) {
            this.m_20334_(-v.f_82479_ * 0.8D, v.f_82480_, v.f_82481_);
        } else {
            this.m_20334_(v.f_82479_, v.f_82480_, -v.f_82481_ * 0.8D);
        }
    }

    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.extraDamage = tag.m_128457_("ExtraDamage");
        this.bounces = tag.m_128451_("Bounces");
    }

    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128350_("ExtraDamage", this.extraDamage);
        tag.m_128405_("Bounces", this.bounces);
    }
}
