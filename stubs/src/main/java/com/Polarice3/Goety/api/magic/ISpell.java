// Stand-in for Goety's ISpell: the spell contract a wand, a servant or a sequence drives.
package com.Polarice3.Goety.api.magic;

import com.Polarice3.Goety.common.magic.SpellStat;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;

import java.util.List;

public interface ISpell {
    int defaultSoulCost();

    int defaultCastDuration();

    int defaultSpellCooldown();

    /** Souls this cast costs the caster with this staff. */
    int soulCost(LivingEntity caster, ItemStack staff);

    /** Ticks the caster must hold the wand before the spell fires. */
    int castDuration(LivingEntity caster, ItemStack staff);

    SoundEvent CastingSound(LivingEntity caster);

    SpellType getSpellType();

    SpellStat defaultStats();

    List<Enchantment> acceptedEnchantments();

    boolean conditionsMet(Level worldIn, LivingEntity caster);

    void startSpell(ServerLevel worldIn, LivingEntity caster, ItemStack staff, SpellStat spellStat);

    void useSpell(ServerLevel worldIn, LivingEntity caster, ItemStack staff, int castTime, SpellStat spellStat);

    void SpellResult(ServerLevel worldIn, LivingEntity caster, ItemStack staff, SpellStat spellStat);

    void stopSpell(ServerLevel worldIn, LivingEntity caster, ItemStack staff, ItemStack focus, int castTime, SpellStat spellStat);

    void useParticle(Level worldIn, LivingEntity caster, ItemStack staff);

    /** True when the spell applies its own cooldown instead of the focus cooldown. */
    boolean hasCustomCooldown(LivingEntity caster, ItemStack staff, ItemStack focus, int initialCooldown);
}
