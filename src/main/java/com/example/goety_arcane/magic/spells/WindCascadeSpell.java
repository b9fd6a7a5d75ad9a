/*
 * Wind spell that spawns a WindCascade through its static spawn helper and reuses the Updraft
 * config for cast time and base damage. Damage, radius and the staff flag are computed here and
 * passed to spawn.
 */
package com.example.goety_arcane.magic.spells;

import com.Polarice3.Goety.api.magic.SpellType;
import com.Polarice3.Goety.common.enchantments.ModEnchantments;
import com.Polarice3.Goety.common.magic.Spell;
import com.Polarice3.Goety.common.magic.SpellStat;
import com.Polarice3.Goety.config.SpellConfig;
import com.Polarice3.Goety.init.ModSounds;
import com.Polarice3.Goety.utils.WandUtil;
import com.example.goety_arcane.entity.WindCascade;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;

public class WindCascadeSpell extends Spell {
    @Override
    public int defaultSoulCost() {
        return 32;
    }

    @Override
    public int defaultCastDuration() {
        // Cast time follows the configured Updraft duration, so changing that setting also changes
        // this spell.
        return SpellConfig.UpdraftDuration.get();
    }

    public int defaultSpellCooldown() {
        return 200;
    }

    public SoundEvent CastingSound() {
        return ModSounds.PREPARE_SPELL.get();
    }

    @Override
    public SpellType getSpellType() {
        return SpellType.WIND;
    }

    public List<Enchantment> acceptedEnchantments() {
        List<Enchantment> list = new ArrayList<>();
        list.add(ModEnchantments.POTENCY.get());
        list.add(ModEnchantments.RADIUS.get());
        list.add(ModEnchantments.RANGE.get());
        return list;
    }

    @Override
    public void SpellResult(ServerLevel worldIn, LivingEntity caster, ItemStack staff, SpellStat spellStat) {
        int potency = spellStat.getPotency();
        double radius = spellStat.getRadius();
        // Damage example: base 5 times multiplier 1, plus range level 1 from the focus, plus
        // potency 2, gives 8.
        float damage = SpellConfig.UpdraftBlastDamage.get().floatValue() * WandUtil.damageMultiply();
        if (WandUtil.enchantedFocus(caster)) {
            potency += WandUtil.getPotencyLevel(caster);
            // Radius gains a full block per level.
            radius += WandUtil.getLevels(ModEnchantments.RADIUS.get(), caster);
            // The range enchantment feeds damage here, not any reach value.
            damage += WandUtil.getRangeLevel(caster);
        }
        damage += potency;
        // The matching staff only switches spawn to three lines; it adds no damage here.
        boolean threeLines = rightStaff(staff);
        WindCascade.spawn(worldIn, caster, damage, (float) radius, threeLines);
    }
}
