package com.example.goety_arcane.entity;

import com.Polarice3.Goety.utils.MobUtil;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractHurtingProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A bolt of wind-borne soul fire, as the Storm Boss rains in its second phase and the Storm
 * Diadem in its revival. It hurts the first creature it hits for four plus its extra damage,
 * pushes it along the bolt's path, and breaks on anything it hits; it passes through the
 * shooter's allies.
 */
public class WindSoulBolt extends AbstractHurtingProjectile {
    private static final float BASE_DAMAGE = 4.0F;
    private float extraDamage;

    public WindSoulBolt(EntityType<? extends AbstractHurtingProjectile> type, Level level) {
        super(type, level);
    }

    public WindSoulBolt(double x, double y, double z, double dx, double dy, double dz, Level level) {
        super(ModEntities.WIND_SOUL_BOLT.get(), x, y, z, dx, dy, dz, level);
    }

    public void setExtraDamage(float extraDamage) {
        this.extraDamage = extraDamage;
    }

    @Override
    protected boolean m_5603_(Entity target) {
        // Allies of a living owner are never hit, so the bolt flies through them.
        return super.m_5603_(target) && !(this.m_19749_() instanceof LivingEntity owner && MobUtil.areAllies(owner, target));
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        super.m_5790_(result);
        // Damage and push happen only on the server, and only to living targets.
        if (!(this.m_9236_() instanceof ServerLevel sl) || !(result.m_82443_() instanceof LivingEntity target)) return;
        Entity shooter = this.m_19749_();
        // Total damage is 4 plus extra. For example, extra 3 deals 7.
        target.m_6469_(shooter != null ? sl.m_269111_().m_269104_(this, shooter) : sl.m_269111_().m_269425_(),
                BASE_DAMAGE + this.extraDamage);
        // The push is half a block per tick along the bolt's flight direction and is added to the
        // target's motion.
        Vec3 push = this.m_20184_().m_82541_().m_82490_(0.5D);
        target.m_20256_(target.m_20184_().m_82549_(push));
    }

    @Override
    protected void m_6532_(HitResult result) {
        // The base hit handling, including the entity hit above, runs first. The bolt is removed
        // only afterward.
        super.m_6532_(result);
        if (!this.m_9236_().f_46443_) {
            this.m_146870_();
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Extra damage is saved, so a reloaded bolt keeps its strength.
        tag.m_128350_("ExtraDamage", this.extraDamage);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.extraDamage = tag.m_128457_("ExtraDamage");
    }
}
