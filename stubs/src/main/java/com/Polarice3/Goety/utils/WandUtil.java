// Stand-in for Goety's WandUtil: spell stats, the held focus's enchantment levels, the damage factor and chain lightning.
package com.Polarice3.Goety.utils;

import com.Polarice3.Goety.api.items.magic.IWand;
import com.Polarice3.Goety.api.magic.ISpell;
import com.Polarice3.Goety.common.enchantments.ModEnchantments;
import com.Polarice3.Goety.common.magic.SpellStat;
import com.Polarice3.Goety.config.SpellConfig;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

import java.util.ArrayList;
import java.util.List;

public class WandUtil {

    /** The wand the caster holds (main hand first), or the empty stack. */
    public static ItemStack findWand(LivingEntity caster) {
        if (caster == null) return ItemStack.f_41583_;
        ItemStack main = caster.m_21205_();
        if (!main.m_41619_() && main.m_41720_() instanceof IWand) return main;
        ItemStack off = caster.m_21206_();
        if (!off.m_41619_() && off.m_41720_() instanceof IWand) return off;
        return ItemStack.f_41583_;
    }

    /** The focus inside the held wand, or the empty stack. */
    public static ItemStack findFocus(LivingEntity caster) {
        return IWand.getFocus(findWand(caster));
    }

    /** A fresh copy of the spell's default stats (callers change it freely). */
    public static SpellStat getStats(LivingEntity caster, ISpell spell) {
        return spell.defaultStats().copy();
    }

    public static boolean enchantedFocus(LivingEntity caster) {
        ItemStack focus = findFocus(caster);
        return !focus.m_41619_() && focus.m_41793_();
    }

    public static int getLevels(Enchantment enchantment, LivingEntity caster) {
        ItemStack focus = findFocus(caster);
        return focus.m_41619_() ? 0 : EnchantmentHelper.m_44843_(enchantment, focus);
    }

    public static int getPotencyLevel(LivingEntity caster) {
        return getLevels(ModEnchantments.POTENCY.get(), caster);
    }

    public static int getRangeLevel(LivingEntity caster) {
        return getLevels(ModEnchantments.RANGE.get(), caster);
    }

    public static float damageMultiply() {
        return SpellConfig.SpellDamageMultiplier.get().floatValue();
    }

    /** Lightning jumps from the target to up to 4 further non-allies of the caster, each within range of the last, dealing the damage to each. */
    public static void chainLightning(LivingEntity target, LivingEntity caster, double range, float damage) {
        List<LivingEntity> hit = new ArrayList<>();
        hit.add(target);
        LivingEntity from = target;
        for (int hop = 0; hop < 4 && from != null; hop++) {
            LivingEntity source = from;
            List<LivingEntity> near = source.m_9236_().m_6443_(LivingEntity.class, source.m_20191_().m_82400_(range),
                    e -> e.m_6084_() && e != caster && !hit.contains(e) && (caster == null || !MobUtil.areAllies(caster, e)));
            LivingEntity next = null;
            double best = range * range;
            for (LivingEntity e : near) {
                double d = e.m_20280_(source);
                if (d <= best) { best = d; next = e; }
            }
            if (next != null) {
                hit.add(next);
                next.m_6469_(caster != null ? ModDamageSource.directShock(caster) : source.m_269291_().m_269548_(), damage);
            }
            from = next;
        }
    }

    public static void chainLightning(LivingEntity target, LivingEntity caster, double range, float damage, boolean fromShocking) {
        chainLightning(target, caster, range, damage);
    }
}
