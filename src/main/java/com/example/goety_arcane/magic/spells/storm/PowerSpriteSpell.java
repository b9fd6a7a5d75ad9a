/*
 * Summons a batch of sprites around the caster, with a summon limit of 16, doubled soul cost, and
 * boosted potency and lifetime. SpellResult first runs the parent's commonResult. Then, unless the
 * caster is shifting, it creates each sprite, binds it to the caster, sets its lifespan, buffs and
 * enhances it, and adds it to the level. SummonDown and the summon sound follow the loop.
 */
package com.example.goety_arcane.magic.spells.storm;

import com.Polarice3.Goety.common.enchantments.ModEnchantments;
import com.Polarice3.Goety.common.entities.ModEntityType;
import com.Polarice3.Goety.common.entities.ally.SpriteMob;
import com.Polarice3.Goety.common.magic.SpellStat;
import com.Polarice3.Goety.common.magic.spells.storm.SpriteSpell;
import com.Polarice3.Goety.init.ModSounds;
import com.Polarice3.Goety.utils.MobUtil;
import com.Polarice3.Goety.utils.WandUtil;
import com.example.goety_arcane.entity.PowerUtil;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.ItemStack;

/**
 * 召唤精灵：更高召唤上限、额外持续时间与强度加成。
 */
public class PowerSpriteSpell extends SpriteSpell {

    public int summonLimit() {
        return 16;
    }

    @Override
    public int defaultSoulCost() {
        return super.defaultSoulCost() * 2;
    }

    @Override
    public void SpellResult(ServerLevel worldIn, LivingEntity caster, ItemStack staff, SpellStat spellStat) {
        // Runs before the shift check, so it takes effect even when no sprites are summoned.
        commonResult(worldIn, caster);
        int potency = spellStat.getPotency() + PowerSpellSupport.POTENCY_BONUS;
        // Duration multiplies MobUtil.getSummonLifespan, so the +2 adds two whole lifespans; for
        // example, stat duration 1 gives a multiplier of 3.
        int duration = spellStat.getDuration() + 2;
        if (WandUtil.enchantedFocus(caster)) {
            potency += WandUtil.getPotencyLevel(caster);
            duration += WandUtil.getLevels(ModEnchantments.DURATION.get(), caster);
        }
        // Shifting ends the cast after commonResult, with no summons, no SummonDown and no sound.
        if (this.isShifting(caster)) {
            return;
        }
        // With the matching staff, the count is 6 plus a random extra from m_188503_(4); otherwise
        // it is a fixed 3.
        int count = rightStaff(staff) ? 6 + worldIn.f_46441_.m_188503_(4) : 3;
        for (int i = 0; i < count; i++) {
            // Each sprite gets its own random x and z offset from the caster's block, one block
            // higher.
            BlockPos blockPos = caster.m_20183_().m_7918_(-2 + worldIn.f_46441_.m_188503_(5), 1, -2 + worldIn.f_46441_.m_188503_(5));
            SpriteMob sprite = new SpriteMob(ModEntityType.SPRITE.get(), worldIn);
            sprite.setTrueOwner(caster);
            sprite.m_20035_(blockPos, caster.m_146908_(), 0);
            sprite.setLimitedLife(MobUtil.getSummonLifespan(worldIn) * duration);
            sprite.m_6518_(worldIn, worldIn.m_6436_(caster.m_20183_()), MobSpawnType.MOB_SUMMONED, null,
                    null);
            // Buffs and sap are applied before the sprite is added. uponSummon runs only when
            // m_7967_ reports the sprite was added, while summonAdvancement runs for every sprite.
            buffSummon(caster, sprite, potency);
            PowerUtil.enhanceSummon(sprite);
            SummonSap(caster, sprite);
            this.setTarget(caster, sprite);
            if (worldIn.m_7967_(sprite)) {
                this.uponSummon(worldIn, caster, staff, sprite);
            }
            this.summonAdvancement(caster, sprite);
        }
        SummonDown(caster);
        this.playSound(worldIn, caster, ModSounds.SUMMON_SPELL.get());
    }
}
