/*
 * Holds a fixed table of twelve spell instances and casts one of them on demand. cast wraps any
 * index into the table, aims the caster at the target and runs the spell server-side with an empty
 * staff. The caster's yaw, pitch, body and head rotation are saved first and restored in a finally
 * block. count gives callers the table size so they can cycle through the indices.
 */
package com.example.goety_arcane.magic.spells;

import com.Polarice3.Goety.api.magic.ISpell;
import com.Polarice3.Goety.api.magic.ISummonSpell;
import com.Polarice3.Goety.common.magic.SpellStat;
import com.Polarice3.Goety.utils.WandUtil;
import com.example.goety_arcane.magic.spells.storm.PowerDischargeSpell;
import com.example.goety_arcane.magic.spells.storm.PowerElectroOrbSpell;
import com.example.goety_arcane.magic.spells.storm.PowerLightningSpell;
import com.example.goety_arcane.magic.spells.storm.PowerMonsoonSpell;
import com.example.goety_arcane.magic.spells.storm.PowerShockingSpell;
import com.example.goety_arcane.magic.spells.storm.PowerSpriteSpell;
import com.example.goety_arcane.magic.spells.storm.PowerSurgingSpell;
import com.example.goety_arcane.magic.spells.storm.PowerThunderboltSpell;
import com.example.goety_arcane.magic.spells.storm.PowerThunderstormSpell;
import com.example.goety_arcane.magic.spells.wind.PowerCycloneSpell;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * 灵能多重法术——「灵能·风暴」共用的施法调度表。
 *
 * <p>每次施放前后成对保存/还原施法者的朝向与头、身体角度。
 */
public final class PowerStormSpellbook {
    /**
     * The private constructor prevents instances; everything is static.
     */
    private PowerStormSpellbook() {}

    /**
     * One shared instance per spell is reused for every caster and every call. The array order
     * defines which spell each index selects.
     */
    private static final ISpell[] ROTATION = {
            new PowerThunderboltSpell(),
            new PowerDischargeSpell(),
            new PowerLightningSpell(),
            new PowerElectroOrbSpell(),
            new PowerMonsoonSpell(),
            new PowerShockingSpell(),
            new PowerSurgingSpell(),
            new PowerSpriteSpell(),
            new PowerCycloneSpell(),
            new PowerThunderstormSpell(),
            new BouncyBlazeSpell(),
            new AegisTotemSpell()
    };

    public static int count() {
        return ROTATION.length;
    }

    /**
     * 服务端、以指定施法者朝向 {@code target} 施放轮表中第 {@code floorMod(index, count())} 个法术。
     * 施放后还原施法者的朝向。
     */
    public static void cast(LivingEntity caster, LivingEntity target, int index) {
        // On the client side nothing happens, because the spells need a ServerLevel.
        if (!(caster.m_9236_() instanceof ServerLevel level)) return;
        // floorMod keeps the slot in range for any int: index -1 gives 11, 12 gives 0 and 13 gives
        // 1.
        ISpell spell = ROTATION[Math.floorMod(index, ROTATION.length)];
        // The empty stack is passed as the staff to every spell.
        ItemStack staff = ItemStack.f_41583_;

        // 召唤类法术先检查其施法条件, 不满足则不施放。
        if (spell instanceof ISummonSpell) {
            // Only summon spells are gated by conditionsMet. Returning here happens before any
            // rotation is changed, so nothing needs restoring.
            if (!spell.conditionsMet(level, caster)) return;
        }

        // All four angles are captured before aimAt overwrites them.
        float saveYRot = caster.m_146908_();
        float saveXRot = caster.m_146909_();
        float saveBody = caster.f_20883_;
        float saveHead = caster.f_20885_;
        aimAt(caster, target);
        try {
            // Stats are read inside the try, so the rotation is restored even if computing stats
            // or casting throws.
            SpellStat stat = WandUtil.getStats(caster, spell);
            if (spell instanceof PowerThunderstormSpell) {
                // 雷暴法术经 useSpell 施放
                spell.useSpell(level, caster, staff, 40, stat);
            } else {
                spell.SpellResult(level, caster, staff, stat);
            }
        } finally {
            // Rotation is restored in finally, so a failing spell still leaves the caster facing
            // its original way.
            caster.m_146922_(saveYRot);
            caster.m_146926_(saveXRot);
            caster.f_20883_ = saveBody;
            caster.f_20885_ = saveHead;
        }
    }

    /** 将施法者朝向 target, 使依据视线方向施放的法术指向目标。 */
    private static void aimAt(LivingEntity caster, LivingEntity target) {
        // dy is measured between eye heights, so pitch aims eye to eye.
        double dx = target.m_20185_() - caster.m_20185_();
        double dy = target.m_20188_() - caster.m_20188_();
        double dz = target.m_20189_() - caster.m_20189_();
        // A target straight along +z (dx 0, dz 1) gives atan2 90° minus 90, so yaw is 0. A target
        // along +x gives 0 minus 90, so yaw is -90. Pitch is negated, so a target above the eyes
        // yields a negative pitch, which is then clamped to ±90.
        float yaw = (float) (Mth.m_14136_(dz, dx) * (180.0D / Math.PI)) - 90.0F;
        float pitch = -(float) (Mth.m_14136_(dy, Math.sqrt(dx * dx + dz * dz)) * (180.0D / Math.PI));
        caster.m_146922_(yaw);
        caster.m_146926_(Mth.m_14036_(pitch, -90.0F, 90.0F));
        // Body and head are both snapped to the new yaw so that every rotation field agrees during
        // the cast.
        caster.f_20883_ = yaw;
        caster.f_20885_ = yaw;
    }
}
