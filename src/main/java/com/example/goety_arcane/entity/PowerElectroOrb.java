/*
 * Replaces ElectroOrb's impact handling without calling the parent's m_6532_. On the server, a
 * directly hit living target that is not an ally takes PowerUtil.powerStrike damage and, if it
 * survives, gets DAGGER_MARK and STORM_MARK from PowerMarkSystem. Every server-side impact then
 * calls finalizeExplosion, which acts only for staff orbs. It strikes the non-allied living
 * entities in the orb's box grown by 3, then marks the survivors and chains lightning from them.
 * Sound and m_146870_ follow, and m_5603_ keeps the owner out of hit checks.
 */
package com.example.goety_arcane.entity;

import com.Polarice3.Goety.client.particles.ShockwaveParticleOption;
import com.Polarice3.Goety.client.particles.SphereExplodeParticleOption;
import com.Polarice3.Goety.common.entities.projectiles.ElectroOrb;
import com.Polarice3.Goety.common.entities.projectiles.SpellThrowableProjectile;
import com.Polarice3.Goety.init.ModSounds;
import com.Polarice3.Goety.utils.ColorUtil;
import com.Polarice3.Goety.utils.MobUtil;
import com.Polarice3.Goety.utils.WandUtil;
import com.example.goety_arcane.effect.PowerMarkSystem;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * 强化版电矛 (Electro Orb)
 * 
 * 强化内容：
 * 1. 基础伤害 4.0F
 * 2. 撞击时命中目标会获得锁定印记和风暴印记
 * 3. 法杖释放时 AOE 半径 3.0 格
 */
public class PowerElectroOrb extends ElectroOrb {

    /**
     * Shared by the direct hit and the area strike: with a multiplier of 1.5 and extra damage 1,
     * both deal 4 * 1.5 + 1 = 7.
     */
    private static final float RUNE_IMPACT_DAMAGE = 4.0F;
    private static final double RUNE_EXPLOSION_RADIUS = 3.0;
    public static final int AOE_RADIUS = 3;

    public PowerElectroOrb(EntityType<? extends SpellThrowableProjectile> type, Level level) {
        super((EntityType) type, level);
    }

    public PowerElectroOrb(Level worldIn, LivingEntity thrower, @Nullable LivingEntity target) {
        super(worldIn, thrower, target);
    }

    /**
     * 命中后的处理：伤害目标、施加印记并触发爆炸
     */
    @Override
    protected void m_6532_(HitResult hitResult) {
        if (this.m_9236_().f_46443_) {
            return;
        }

        LivingEntity thrower = this.getOwner();
        float attackDamage = RUNE_IMPACT_DAMAGE * WandUtil.damageMultiply() + this.getExtraDamage();

        // 处理实体命中
        if (hitResult instanceof EntityHitResult) {
            EntityHitResult entityHit = (EntityHitResult) hitResult;
            if (entityHit.m_82443_() instanceof LivingEntity) {
                LivingEntity target = (LivingEntity) entityHit.m_82443_();

                // 伤害目标
                if (thrower == null || !MobUtil.areAllies(thrower, target)) {
                    PowerUtil.powerStrike(target, attackDamage, thrower);

                    // 施加锁定印记和风暴印记
                    if (target.m_6084_()) {
                        // DAGGER_MARK gets 100 plus the arguments 1 and false, and STORM_MARK gets
                        // 200 through the shorter overload; both are skipped if powerStrike
                        // already killed the target.
                        PowerMarkSystem.applyMark(target, PowerMarkSystem.MarkType.DAGGER_MARK, 100, thrower, 1, false);
                        PowerMarkSystem.applyMark(target, PowerMarkSystem.MarkType.STORM_MARK, 200, thrower);
                    }
                }
            }
        }

        // 在命中位置产生冲击波和 AOE
        this.finalizeExplosion();

        // 播放音效
        this.m_5496_(ModSounds.THUNDERBOLT.get(), 1.0F, 1.0F + (this.f_19796_.m_188501_() - this.f_19796_.m_188501_()) * 0.2F);
        // Reached on every server-side impact, whether the orb hit a block, an enemy or an ally,
        // so the orb ends after the explosion and sound.
        this.m_146870_();
    }

    /**
     * 法杖释放时在命中位置产生 AOE 冲击波和粒子特效
     */
    public void finalizeExplosion() {
        if (this.m_9236_() instanceof ServerLevel) {
            ServerLevel serverLevel = (ServerLevel) this.m_9236_();
            ColorUtil color = new ColorUtil(16709015);

            // Non-staff orbs leave here with no particles, area damage or sound. For a staff orb,
            // the directly hit target can be struck a second time below if it lies inside the box.
            if (!this.isStaff()) {
                return;
            }

            LivingEntity thrower = this.getOwner();
            double radius = RUNE_EXPLOSION_RADIUS;
            float damage = RUNE_IMPACT_DAMAGE * WandUtil.damageMultiply() + this.getExtraDamage();

            // 发送冲击波粒子
            serverLevel.m_8767_(
                    new ShockwaveParticleOption(color.red(), color.green(), color.blue(), 5.0F, 0, true),
                    this.m_20185_(), this.m_20186_() + 0.5, this.m_20189_(),
                    0, 0.0, 0.0, 0.0, 0.0
            );

            // 发送爆炸粒子
            serverLevel.m_8767_(
                    new SphereExplodeParticleOption(color.red(), color.green(), color.blue(), (float)radius, 1),
                    this.m_20185_(), this.m_20186_() + 0.5, this.m_20189_(),
                    1, 0.0, 0.0, 0.0, 0.0
            );

            // 伤害半径内的非盟友生物
            List<LivingEntity> nearby = serverLevel.m_6443_(LivingEntity.class, this.m_20191_().m_82400_(radius), entity -> {
                // Unlike the direct hit, the owner is excluded explicitly as well as its allies;
                // with no thrower, every living entity in the box is struck.
                return entity.m_6084_() && (thrower == null || (!MobUtil.areAllies(thrower, entity) && entity != thrower));
            });

            for (LivingEntity target : nearby) {
                // AOE 伤害
                PowerUtil.powerStrike(target, damage, thrower);

                // 在 AOE 命中的目标也创建印记
                if (target.m_6084_() && thrower != null) {
                    // Marks and chain lightning need a thrower, so ownerless orbs deal area damage
                    // only. Chain damage is half the strike: 3.5 when the strike is 7.
                    PowerMarkSystem.applyMark(target, PowerMarkSystem.MarkType.DAGGER_MARK, 100, thrower, 1, false);

                    // 连锁闪电效果
                    float chainDamage = damage * 0.5F;
                    WandUtil.chainLightning(target, thrower, radius, chainDamage);
                }
            }

            // 播放爆炸音效
            serverLevel.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    ModSounds.REDSTONE_EXPLODE.get(), this.m_5720_(), 1.0F, 1.0F);
        }
    }

    /**
     * 重写 shouldHitEntity 以排除施法者
     */
    @Override
    protected boolean m_5603_(Entity entity) {
        // Rejects only the exact owner entity; its allies still count as hittable here, and only
        // their damage is withheld in m_6532_.
        if (this.getOwner() != null && this.getOwner() == entity) {
            return false;
        }
        return super.m_5603_(entity);
    }
}
