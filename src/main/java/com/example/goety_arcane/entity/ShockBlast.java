/*
 * Launched toward a direction through the shooter constructor, then configured through the
 * setters. Its first hit of any kind triggers one server-side burst that damages every non-allied
 * living entity in range, and sets them on fire if fiery is positive, then removes the blast. All
 * four settings are saved and restored, so a reloaded blast bursts the same way.
 */
package com.example.goety_arcane.entity;

import com.Polarice3.Goety.init.ModSounds;
import com.Polarice3.Goety.utils.MobUtil;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractHurtingProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

/**
 * A ball of shock that bursts on its first hit, striking every enemy of its owner within its
 * radius for its damage plus the extra damage. A fiery blast also sets them on fire, for the
 * fiery level times three seconds.
 */
public class ShockBlast extends AbstractHurtingProjectile {
    /**
     * Defaults apply when no setter is called: 6 damage over a 1-block radius, no extra damage and
     * no fire.
     */
    private float damage = 6.0F;
    private float radius = 1.0F;
    private float extraDamage;
    private int fiery;

    public ShockBlast(EntityType<? extends AbstractHurtingProjectile> type, Level level) {
        super(type, level);
    }

    public ShockBlast(LivingEntity shooter, double dx, double dy, double dz, Level level) {
        super(ModEntities.SHOCK_BLAST.get(), shooter, dx, dy, dz, level);
    }

    public void setDamage(float damage) { this.damage = damage; }

    public void setRadius(float radius) { this.radius = radius; }

    public float getRadius() { return this.radius; }

    public void setExtraDamage(float extraDamage) { this.extraDamage = extraDamage; }

    public void setFiery(int fiery) { this.fiery = fiery; }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;
        Entity shooter = this.m_19749_();
        // A shooter that is not a living entity counts as no owner; the ally filter is then
        // skipped and every living entity in range is hit.
        LivingEntity owner = shooter instanceof LivingEntity le ? le : null;
        // The blast's box grows by the radius on each side, so a radius of 1 reaches one block
        // past the box.
        List<LivingEntity> hit = sl.m_6443_(LivingEntity.class, this.m_20191_().m_82400_(this.radius),
                le -> le != owner && le.m_6084_() && (owner == null || !MobUtil.areAllies(owner, le)));
        for (LivingEntity target : hit) {
            // Damage is the sum, so 6 damage with 2 extra deals 8. With an owner, the damage
            // source names both the blast and the owner.
            target.m_6469_(owner != null ? sl.m_269111_().m_269104_(this, owner) : sl.m_269111_().m_269425_(),
                    this.damage + this.extraDamage);
            if (this.fiery > 0) {
                // A fiery level of 2 gives 2 * 3 = 6 seconds of fire; zero or less sets no fire.
                target.m_20254_(this.fiery * 3);
            }
        }
        // The particle spread on each axis is half the radius.
        sl.m_8767_(ParticleTypes.f_175830_, this.m_20185_(), this.m_20186_(), this.m_20189_(), 30,
                this.radius / 2.0D, this.radius / 2.0D, this.radius / 2.0D, 0.2D);
        sl.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), ModSounds.ZAP.get(), SoundSource.HOSTILE, 2.0F, 1.0F);
        // Removed after this single burst.
        this.m_146870_();
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128350_("Damage", this.damage);
        tag.m_128350_("Radius", this.radius);
        tag.m_128350_("ExtraDamage", this.extraDamage);
        tag.m_128405_("Fiery", this.fiery);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Missing keys read as zero, not as the field defaults.
        this.damage = tag.m_128457_("Damage");
        this.radius = tag.m_128457_("Radius");
        this.extraDamage = tag.m_128457_("ExtraDamage");
        this.fiery = tag.m_128451_("Fiery");
    }
}
