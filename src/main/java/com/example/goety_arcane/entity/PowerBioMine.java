/*
 * Extends Goety's BioMine so that m_8119_, once f_19797_ reaches 20 and only when f_46443_ is
 * false, scans a box around the mine. It passes each target it finds to applySetHealthDamage,
 * which deals PowerUtil.setHealthTrueDamage on a cooldown of 10 counts. The cooldown timestamp
 * lastAttackTick is a single field for all targets, and it is saved to and restored from the
 * entity's NBT.
 */
package com.example.goety_arcane.entity;

import com.Polarice3.Goety.common.entities.projectiles.BioMine;
import com.Polarice3.Goety.config.SpellConfig;
import com.Polarice3.Goety.utils.MobUtil;
import com.Polarice3.Goety.utils.WandUtil;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * 强化版生物地雷
 * 范围内的 LivingEntity 受到真实伤害
 * 有主人时不攻击主人及其盟友
 */
public class PowerBioMine extends com.Polarice3.Goety.common.entities.projectiles.BioMine {
    // 攻击间隔：10 tick = 0.5 秒
    private static final int ATTACK_INTERVAL_TICKS = 10;
    /**
     * Starting at -10 lets the first eligible pass deal damage at once: at f_19797_ = 20 the gap
     * is 30. Because one value serves every target, the first target that reaches
     * applySetHealthDamage in a pass uses up the cooldown, and the rest of that pass is skipped.
     */
    private int lastAttackTick = -ATTACK_INTERVAL_TICKS;

    public PowerBioMine(EntityType<?> type, Level worldIn) {
        super((EntityType<? extends com.Polarice3.Goety.common.entities.projectiles.BioMine>) type, worldIn);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!this.m_9236_().f_46443_ && this.f_19797_ >= 20) {
            // The box grows by range sideways and by half of it vertically: an extra radius of 1
            // gives 4 horizontally and 2 vertically.
            double range = 3.0D + this.getExtraRadius();
            // 检测范围内的所有 LivingEntity
            List<LivingEntity> nearby = this.m_9236_().m_45976_(LivingEntity.class, this.m_20191_().m_82377_(range, range / 2.0D, range));
            for (LivingEntity target : nearby) {
                if (!target.m_6084_() || target.m_20147_()) continue;
                if (this.m_269323_() != null) {
                    if (!MobUtil.areAllies(this.m_269323_(), target) && target != this.m_269323_()) {
                        applySetHealthDamage(target);
                    }
                } else {
                    applySetHealthDamage(target);
                }
            }
        }
    }

    /**
     * 核心逻辑：真实伤害 + 攻击间隔控制
     */
    private void applySetHealthDamage(LivingEntity target) {
        // 攻击间隔控制：只在间隔时间后才造成伤害
        if (this.f_19797_ - lastAttackTick < ATTACK_INTERVAL_TICKS) {
            return;
        }

        // With a config value of 5, a multiplier of 1 and extra damage 0: (5 * 1 + 0) * 2 = 10.
        float amount = (SpellConfig.BiomineDamage.get().floatValue() * WandUtil.damageMultiply() + this.getExtraDamage()) * 2.0F;

        // 使用 PowerUtil 的真实伤害（setHealth 方式）
        LivingEntity caster = this.m_269323_();
        if (caster != null) {
            PowerUtil.setHealthTrueDamage(target, amount, caster);
        } else {
            PowerUtil.setHealthTrueDamage(target, amount, null);
        }

        // 更新最后攻击时间
        lastAttackTick = this.f_19797_;
    }

    // NBT持久化
    @Override
    public void m_7380_(net.minecraft.nbt.CompoundTag compound) {
        super.m_7380_(compound);
        compound.m_128405_("LastAttackTick", lastAttackTick);
    }

    @Override
    public void m_7378_(net.minecraft.nbt.CompoundTag compound) {
        super.m_7378_(compound);
        if (compound.m_128441_("LastAttackTick")) {
            // Clamped to the current f_19797_, so a stored value ahead of the counter cannot hold
            // off damage until the counter catches up.
            lastAttackTick = Math.min(compound.m_128451_("LastAttackTick"), this.f_19797_);
        }
    }
}
