// Stand-in for Goety's GulfTentacleSpell: a gulf tentacle; here plain magic damage to the target.
package com.Polarice3.Goety.common.magic.spells.abyss;

import com.Polarice3.Goety.api.magic.SpellType;
import com.Polarice3.Goety.common.effects.GoetyEffects;
import com.Polarice3.Goety.common.magic.*;
import com.Polarice3.Goety.utils.ModDamageSource;
import com.Polarice3.Goety.utils.MobUtil;
import com.Polarice3.Goety.utils.WandUtil;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class GulfTentacleSpell extends Spell {
    @Override
    public int defaultSoulCost() { return 16; }

    @Override
    public int defaultCastDuration() { return 20; }

    @Override
    public int defaultSpellCooldown() { return 100; }

    @Override
    public SpellType getSpellType() { return SpellType.ABYSS; }

    @Override
    public void SpellResult(ServerLevel worldIn, LivingEntity caster, ItemStack staff, SpellStat spellStat) {
        LivingEntity target = this.getTarget(caster, spellStat.getRange());
        if (MobUtil.areAllies(caster, target)) {
            // An ally first on the look line (a sibling totem) is passed over: the first non-ally on it.
            Vec3 eye = caster.m_146892_();
            Vec3 end = this.blockResult(worldIn, caster, spellStat.getRange()).m_82450_();
            EntityHitResult hit = ProjectileUtil.m_150175_(worldIn, caster, eye, end, new AABB(eye, end).m_82400_(spellStat.getRadius() + 2.0D),
                    e -> e instanceof LivingEntity && e.m_6084_() && !e.m_5833_() && !MobUtil.areAllies(caster, e), (float) spellStat.getRadius() * 0.5F);
            target = hit != null ? (LivingEntity) hit.m_82443_() : null;
        }
        if (target != null && !MobUtil.areAllies(caster, target)) {
            float damage = 6.0F * WandUtil.damageMultiply() + spellStat.getPotency();
            target.m_6469_(caster.m_269291_().m_269104_(caster, caster), damage);
        }
    }
}
