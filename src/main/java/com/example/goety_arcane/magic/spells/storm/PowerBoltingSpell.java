/*
 * Turns a BoltingSpell cast into a dash plus a timed hit loop. SpellResult scales the caster's
 * m_20154_ vector into a launch, then hands a PowerBoltingDashTask to TimedEvents. That task
 * strikes nearby non-allies on each of its ticks until it ends. The task holds only the caster's
 * UUID and the ServerLevel, looking the caster up again on every call. The staff check and the
 * boosted potency are fixed once, at cast time.
 */
package com.example.goety_arcane.magic.spells.storm;

import com.Polarice3.Goety.common.events.TimedEvents;
import com.Polarice3.Goety.common.magic.SpellStat;
import com.Polarice3.Goety.common.magic.spells.storm.BoltingSpell;
import com.Polarice3.Goety.init.ModSounds;
import com.Polarice3.Goety.utils.EventTask;
import com.Polarice3.Goety.utils.MobUtil;
import com.Polarice3.Goety.utils.WandUtil;
import com.example.goety_arcane.entity.PowerUtil;

import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySelector;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * 位移（向朝向冲刺），最多 30 tick 内对周围 1.5 格范围内的非同盟体造成
 * [10 + 招式威力] 伤害，并施加痉挛。
 * 若为雷霆法杖则每击追加链锁闪电与风暴印记。
 */
public class PowerBoltingSpell extends BoltingSpell {

    public void SpellResult(ServerLevel worldIn, LivingEntity caster, ItemStack staff, SpellStat spellStat) {
        // The boosted potency becomes the task's per-hit damage, widened from int to float when
        // the task is built.
        int potency = spellStat.getPotency() + PowerSpellSupport.POTENCY_BONUS;
        float velocity = spellStat.getVelocity();
        // A matching staff dashes harder; velocity adds a quarter of itself, so velocity 2 on a
        // matching staff gives 4.5 + 0.5 = 5.0 as the multiplier.
        double power = rightStaff(staff) ? 4.5D : 3.0D;
        double buffedPower = power + (velocity / 4.0D);
        Vec3 motion = caster.m_20154_();
        caster.f_19864_ = true;
        caster.m_6853_(false);
        // All three components of the look-based vector are scaled by the same factor, so the dash
        // follows the caster's aim, vertical angle included.
        caster.m_20334_(
                motion.f_82479_ * buffedPower,
                motion.f_82480_ * buffedPower,
                motion.f_82481_ * buffedPower);
        caster.f_19812_ = true;
        caster.f_19789_ = 0.0f;

        // Passing the UUID rather than the entity lets the task notice when the caster is gone,
        // and rightStaff is evaluated again here for the task's storm flag.
        TimedEvents.submitTask(
                "goety_arcane:power_bolting",
                new PowerBoltingDashTask(caster.m_20148_(), worldIn, rightStaff(staff), potency)
        );
        playSound(worldIn, caster, ModSounds.HEAVY_WOOSH.get(), 3.0F, 1.0F);
        playSound(worldIn, caster, ModSounds.REDSTONE_EXPLODE.get(), 3.0F, 1.0F);
    }

    /**
     * Driven by TimedEvents: tickTask advances the counter and does the hitting, while
     * getAsBoolean reports true once the task should stop.
     */
    public static class PowerBoltingDashTask implements EventTask {
        /**
         * 30 ticks is 1.5 seconds of dash hits, and RADIUS grows the caster's bounding box by 1.5
         * blocks on every side.
         */
        private static final int DURATION = 30;
        private static final double RADIUS = 1.5;
        private final UUID casterId;
        private final ServerLevel level;
        private final boolean stormStaff;
        private final float damage;
        private int ticks;

        public PowerBoltingDashTask(UUID casterId, ServerLevel level, boolean stormStaff, float damage) {
            this.casterId = casterId;
            this.level = level;
            this.stormStaff = stormStaff;
            this.damage = damage;
        }

        public boolean getAsBoolean() {
            // ticks >= DURATION is tested first, and the null test comes before the other two
            // resolve() calls, so they are never dereferenced on a missing caster; each resolve()
            // is a fresh lookup.
            return ticks >= DURATION || resolve() == null || resolve().m_21224_() || resolve().f_19862_;
        }

        private LivingEntity resolve() {
            Entity e = level.m_8791_(casterId);
            // Any entity under that UUID that is not a LivingEntity is treated the same as no
            // entity.
            return e instanceof LivingEntity living ? living : null;
        }

        public void tickTask() {
            ticks++;
            LivingEntity caster = resolve();
            // When the caster cannot be found the tick still counts but nothing is struck, and
            // getAsBoolean then reports the task done.
            if (caster == null) return;
            caster.f_19789_ = 0.0f;
            caster.f_19802_ = 20;
            // The box is re-queried on every tick, so a target that keeps inside it is struck each
            // tick, up to 30 powerStrike calls over the dash.
            List<LivingEntity> list = level.m_6443_(
                    LivingEntity.class,
                    caster.m_20191_().m_82400_(RADIUS),
                    e -> e != caster && e.m_6084_() && EntitySelector.f_20406_.test(e)
                            && !MobUtil.areAllies(caster, e) && e.m_6097_()
            );
            for (LivingEntity target : list) {
                PowerUtil.powerStrike(target, damage, caster);
                // A target that fails m_6084_ after the strike gets no spasms, lightning or mark.
                if (!target.m_6084_()) continue;
                PowerSpellSupport.applySpasms(target, caster);
                if (stormStaff) {
                    // Chain lightning reuses the same per-hit damage with a range of 4.0, and only
                    // storm-staff dashes add it and the storm mark.
                    WandUtil.chainLightning(target, caster, 4.0, damage);
                    PowerSpellSupport.applyStormMark(target, caster);
                }
            }
        }
    }
}
