/*
 * Holds shared helpers for the strengthened storm spells: the fixed potency bonus they add to
 * their stats, and the two mark applications made through PowerMarkSystem.
 */
package com.example.goety_arcane.magic.spells.storm;

import com.Polarice3.Goety.api.magic.ISpell;
import com.Polarice3.Goety.common.magic.SpellStat;
import com.Polarice3.Goety.utils.WandUtil;
import com.example.goety_arcane.effect.PowerMarkSystem;

import net.minecraft.world.entity.LivingEntity;

/**
 * 风暴系加强法术公共工具：强度加成与印记应用。
 */
public final class PowerSpellSupport {

    private PowerSpellSupport() {
    }

    /**
     * Added directly to potency or damage by the lightning, monsoon, shocking, sprite, surging and
     * thunderbolt spells; the thunderstorm spell does not use it.
     */
    public static final int POTENCY_BONUS = 10;

    /**
     * 在 wand stats 基础上叠加固定强度加成。
     */
    public static SpellStat powerStats(LivingEntity caster, ISpell spell) {
        // Applies the same bonus that the SpellResult methods add by hand, on top of the stats
        // WandUtil.getStats returns for this caster and spell.
        return WandUtil.getStats(caster, spell).increasePotency(POTENCY_BONUS);
    }

    /**
     * 痉挛：施加匕首印记（等级 1），持续 100 tick。
     */
    public static void applySpasms(LivingEntity target, LivingEntity caster) {
        PowerMarkSystem.applyMark(target, PowerMarkSystem.MarkType.DAGGER_MARK, 100, caster, 1, false);
    }

    /**
     * 风暴印记，持续 200 tick。
     */
    public static void applyStormMark(LivingEntity target, LivingEntity caster) {
        PowerMarkSystem.applyMark(target, PowerMarkSystem.MarkType.STORM_MARK, 200, caster);
    }
}
