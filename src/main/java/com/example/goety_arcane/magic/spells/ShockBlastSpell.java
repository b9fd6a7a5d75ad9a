/*
 * Storm spell that spawns a ShockBlast projectile along the caster's look vector once the cast
 * completes, and tunes it from the spell stats. Potency becomes extra damage, burning sets the
 * fire level, and radius is added to the blast's own radius. Enchanted focus levels and the
 * matching staff raise these values first.
 */
package com.example.goety_arcane.magic.spells;

import com.Polarice3.Goety.api.magic.SpellType;
import com.Polarice3.Goety.common.enchantments.ModEnchantments;
import com.Polarice3.Goety.common.magic.Spell;
import com.Polarice3.Goety.common.magic.SpellStat;
import com.Polarice3.Goety.utils.ColorUtil;
import com.Polarice3.Goety.utils.WandUtil;
import com.example.goety_arcane.entity.ShockBlast;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.phys.Vec3;

public class ShockBlastSpell extends Spell {
    @Override
    public int defaultSoulCost() {
        // Fixed cost, cast time and cooldown, none of them read from config.
        return 128;
    }

    @Override
    public int defaultCastDuration() {
        return 80;
    }

    @Override
    public SoundEvent CastingSound(LivingEntity entityLiving) {
        return SoundEvents.f_11867_;
    }

    public int defaultSpellCooldown() {
        return 200;
    }

    @Override
    public SpellType getSpellType() {
        return SpellType.STORM;
    }

    public List<Enchantment> acceptedEnchantments() {
        List<Enchantment> list = new ArrayList<>();
        list.add(ModEnchantments.POTENCY.get());
        list.add(ModEnchantments.BURNING.get());
        list.add(ModEnchantments.RADIUS.get());
        return list;
    }

    public ColorUtil particleColors(LivingEntity entityLiving) {
        return new ColorUtil(0.2f, 0.6f, 1.0f);
    }

    @Override
    public void SpellResult(ServerLevel worldIn, LivingEntity caster, ItemStack staff, SpellStat spellStat) {
        int potency = spellStat.getPotency();
        int burning = spellStat.getBurning();
        float radius = (float) spellStat.getRadius();
        // Focus enchantments add on top of the stats; the radius level counts half, so level 3
        // adds 1.5 to the blast radius.
        if (WandUtil.enchantedFocus(caster)) {
            potency += WandUtil.getPotencyLevel(caster);
            burning += WandUtil.getLevels(ModEnchantments.BURNING.get(), caster);
            radius += WandUtil.getLevels(ModEnchantments.RADIUS.get(), caster) / 2.0f;
        }
        // Worked potency: stat 1, plus focus potency level 2, plus 1 for the matching staff, gives
        // extra damage 4.
        if (rightStaff(staff)) {
            ++potency;
        }
        Vec3 look = caster.m_20252_(1.0f);
        ShockBlast blast = new ShockBlast(caster, look.f_82479_, look.f_82480_, look.f_82481_, worldIn);
        blast.m_5602_(caster);
        blast.setExtraDamage(potency);
        blast.setFiery(burning);
        blast.setRadius(blast.getRadius() + radius);
        worldIn.m_7967_(blast);
        // The launch sound plays after spawning, with its pitch from projPitch on the level's
        // random source.
        this.playSound(worldIn, caster, SoundEvents.f_11705_, 2.0f, this.projPitch(worldIn.m_213780_()));
    }
}
