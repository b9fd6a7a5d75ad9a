/*
 * Casts a cyclone volley. It derives damage, life, speed and size from the spell stats, then aims
 * at the spell's target if one is found, or along the caster's look otherwise. It spawns two
 * ShockCyclone entities, or three with the matching staff, each given the same owner, target and
 * stats. Afterwards each living, non-allied entity near the caster that passes the selector
 * receives a storm mark through PowerMarkSystem, and the cast sound plays last.
 */
package com.example.goety_arcane.magic.spells.wind;

import com.Polarice3.Goety.common.magic.SpellStat;
import com.Polarice3.Goety.utils.MobUtil;
import com.example.goety_arcane.effect.PowerMarkSystem;
import com.example.goety_arcane.entity.ShockCyclone;
import com.example.goety_arcane.magic.spells.ShockCycloneSpell;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySelector;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public class PowerCycloneSpell extends ShockCycloneSpell {
    /**
     * Flat amount added to the spell potency to get cyclone damage; with potency 3 the damage is
     * 13, or 14 with the matching staff.
     */
    public static final int POTENCY_BONUS = 10;

    @Override
    public void SpellResult(ServerLevel worldIn, LivingEntity caster, ItemStack staff, SpellStat spellStat) {
        int damage = spellStat.getPotency() + POTENCY_BONUS;
        int duration = spellStat.getDuration();
        float velocity = spellStat.getVelocity();
        double size = spellStat.getRadius();
        // The matching staff adds one to both size and damage, and it also raises the cyclone
        // count below.
        if (rightStaff(staff)) {
            size++;
            damage++;
        }
        // Life is floored at 400, so a duration of 120 becomes 400 while 600 stays 600.
        if (duration < 400) duration = 400;
        // Size gets +2 after the staff bonus: radius 2 gives 4 normally and 5 with the matching
        // staff.
        size += 2;

        // The look vector is both the fallback aim and the basis for placing spawns half a
        // look-length in front of the caster.
        Vec3 look = caster.m_20252_(1.0F);
        LivingEntity target = this.getTarget(caster);
        Vec3 dir;
        if (target != null) {
            // Unnormalized difference between the two entities' positions, so its length grows
            // with their distance; it is passed as-is to every cyclone.
            dir = new Vec3(target.m_20185_() - caster.m_20185_(), target.m_20227_(0.5) - caster.m_20227_(0.5), target.m_20189_() - caster.m_20189_());
        } else {
            dir = look;
        }

        // 多台风：基础 2 台，使用对应法杖时 3 台，左右错开排列
        int wheels = rightStaff(staff) ? 3 : 2;
        for (int i = 0; i < wheels; i++) {
            // Every cyclone gets the same direction; only their spawn positions differ.
            ShockCyclone cyclone = new ShockCyclone(worldIn, caster, dir.f_82479_, dir.f_82480_, dir.f_82481_);
            cyclone.setOwner(caster);
            if (target != null) cyclone.setTarget(target);
            cyclone.setDamage(damage);
            cyclone.setTotalLife(duration);
            // Velocity is truncated to int, so 1.9 becomes 1.
            cyclone.setBoltSpeed((int) velocity);
            cyclone.setSize((float) size);
            // Centres the row on the caster: with 2 cyclones the offsets are -0.75 and +0.75, with
            // 3 they are -1.5, 0 and +1.5.
            double sidePush = (i - (wheels - 1) / 2.0) * 1.5;
            // The same side offset is added to both X and Z, so the row runs along a fixed world
            // diagonal whatever way the caster faces.
            cyclone.m_6034_(caster.m_20185_() + look.f_82479_ / 2.0 + sidePush, caster.m_20188_() - 0.2,
                    caster.m_20189_() + look.f_82481_ / 2.0 + sidePush);
            worldIn.m_7967_(cyclone);
        }

        // 给周围敌人上“风暴标记”
        for (LivingEntity nearby : worldIn.m_6443_(LivingEntity.class, caster.m_20191_().m_82400_(12.0),
                e -> e != caster && e.m_6084_() && EntitySelector.f_20406_.test(e) && !MobUtil.areAllies(caster, e))) {
            // Marks each entity within 12 blocks of the caster's box that is alive, is not the
            // caster, passes the EntitySelector test and is not an ally, with duration argument
            // 200 and the caster as source.
            PowerMarkSystem.applyMark(nearby, PowerMarkSystem.MarkType.STORM_MARK, 200, caster);
        }

        this.playSound(worldIn, caster, 1.0F, 1.0F);
    }
}
