/*
 * Launches a ShockCyclone entity from just in front of the caster. It aims at the target that
 * getTarget picks or, without one, along the look vector. Cost and cooldown are the inherited
 * Cyclone config values doubled. SpellResult turns potency, duration, velocity and radius into the
 * cyclone's damage, lifetime, bolt speed and size.
 */
package com.example.goety_arcane.magic.spells;

import com.Polarice3.Goety.api.magic.SpellType;
import com.Polarice3.Goety.common.enchantments.ModEnchantments;
import com.Polarice3.Goety.common.magic.SpellStat;
import com.Polarice3.Goety.common.magic.spells.wind.CycloneSpell;
import com.Polarice3.Goety.config.SpellConfig;
import com.Polarice3.Goety.utils.WandUtil;
import com.example.goety_arcane.entity.ShockCyclone;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.phys.Vec3;

/**
 * Shock Cyclone —— Goety 的 {@code CycloneSpell} 子类，生成 {@link ShockCyclone} 实体，
 * 魂灵消耗和冷却为 Cyclone 配置值的两倍。
 */
public class ShockCycloneSpell extends CycloneSpell {
    @Override
    public int defaultSoulCost() {
        // With a configured Cyclone cost of 20 this spell costs 40; the cooldown below doubles the
        // same way.
        return SpellConfig.CycloneCost.get() * 2;
    }

    public int defaultSpellCooldown() {
        return SpellConfig.CycloneCoolDown.get() * 2;
    }

    @Override
    public SpellType getSpellType() {
        return SpellType.WIND;
    }

    public List<Enchantment> acceptedEnchantments() {
        List<Enchantment> list = new ArrayList<>();
        list.add(ModEnchantments.POTENCY.get());
        list.add(ModEnchantments.RADIUS.get());
        list.add(ModEnchantments.DURATION.get());
        list.add(ModEnchantments.VELOCITY.get());
        return list;
    }

    @Override
    public void SpellResult(ServerLevel worldIn, LivingEntity caster, ItemStack staff, SpellStat spellStat) {
        int potency = spellStat.getPotency();
        int duration = spellStat.getDuration();
        float velocity = spellStat.getVelocity();
        double radius = spellStat.getRadius();
        Vec3 look = caster.m_20252_(1.0f);
        Vec3 direction = look;
        LivingEntity target = getTarget(caster);
        if (target != null) {
            double dx = target.m_20185_() - caster.m_20185_();
            double dy = target.m_20227_(0.5) - caster.m_20227_(0.5);
            double dz = target.m_20189_() - caster.m_20189_();
            // Raw offset from caster to target, using the m_20227_ height at 0.5 on both sides.
            direction = new Vec3(dx, dy, dz);
        }
        // Lifetime never starts below 200, and this floor is set before any duration multiplier is
        // applied.
        if (duration < 200) {
            duration = 200;
        }
        ShockCyclone shockCyclone = new ShockCyclone(worldIn, caster, direction.f_82479_, direction.f_82480_, direction.f_82481_);
        shockCyclone.setOwner(caster);
        if (target != null) {
            shockCyclone.setTarget(target);
        }
        // The staff bonus comes before the enchantment multipliers, so it gets multiplied: potency
        // 0 plus 1, times potency level 2 plus 1, gives damage 3.
        if (rightStaff(staff)) {
            radius += 1.0;
            ++potency;
        }
        if (WandUtil.enchantedFocus(caster)) {
            potency *= WandUtil.getPotencyLevel(caster) + 1;
            // Duration multiplies too, so the floor of 200 with duration level 1 gives 400; radius
            // gains only a tenth per level.
            duration *= WandUtil.getLevels(ModEnchantments.DURATION.get(), caster) + 1;
            velocity += WandUtil.getLevels(ModEnchantments.VELOCITY.get(), caster);
            radius += WandUtil.getLevels(ModEnchantments.RADIUS.get(), caster) / 10.0f;
        }
        shockCyclone.setDamage(potency);
        shockCyclone.setTotalLife(duration);
        // Fractional velocity is truncated to an int.
        shockCyclone.setBoltSpeed((int) velocity);
        shockCyclone.setSize((float) radius);
        // Placed half the look vector ahead horizontally and 0.2 below the m_20188_ height.
        shockCyclone.m_6034_(caster.m_20185_() + look.f_82479_ / 2.0, caster.m_20188_() - 0.2, caster.m_20189_() + look.f_82481_ / 2.0);
        worldIn.m_7967_(shockCyclone);
        this.playSound(worldIn, caster, 1.0f, 1.0f);
    }
}
