/*
 * A Goety wind spell: it costs 24 soul, casts for 20 ticks and cools down for 100. On cast, range
 * and potency gain the focus enchantment levels when WandUtil reports an enchanted focus. It then
 * aims at a target or at where the ray trace lands, and fires BASE_SKULLS plus potency
 * GraveWindSkull projectiles. The skulls start evenly spaced on a ring above the caster, and each
 * flies straight at that one aim point. Whether the held staff passes rightStaff decides if every
 * skull in the volley is upgraded. The horn sound plays once per volley.
 */
package com.example.goety_arcane.magic.spells;

import com.Polarice3.Goety.api.magic.SpellType;
import com.Polarice3.Goety.common.enchantments.ModEnchantments;
import com.Polarice3.Goety.common.magic.Spell;
import com.Polarice3.Goety.common.magic.SpellStat;
import com.Polarice3.Goety.init.ModSounds;
import com.Polarice3.Goety.utils.WandUtil;
import com.example.goety_arcane.entity.GraveWindSkull;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.phys.Vec3;

/**
 * Grave wind bombardment: a volley of wind skulls falls from above the caster onto the target, or
 * onto the point the caster looks at. The matching staff fires upgraded skulls.
 */
public class GraveWindBombardmentSpell extends Spell {
    /** Skulls in a volley before potency. */
    private static final int BASE_SKULLS = 3;

    @Override
    public SpellStat defaultStats() {
        // Range 24 sets how far targeting and the ray trace reach; radius 1.0 is passed only to
        // the ray trace.
        return super.defaultStats().setRange(24).setRadius(1.0D);
    }

    @Override
    public int defaultSoulCost() {
        return 24;
    }

    @Override
    public int defaultCastDuration() {
        return 20;
    }

    public int defaultSpellCooldown() {
        return 100;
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
        list.add(ModEnchantments.RANGE.get());
        // Only Potency and Range are listed, matching the two levels that SpellResult reads from
        // the focus.
        return list;
    }

    @Override
    public void SpellResult(ServerLevel worldIn, LivingEntity caster, ItemStack staff, SpellStat spellStat) {
        int range = spellStat.getRange();
        int potency = spellStat.getPotency();
        if (WandUtil.enchantedFocus(caster)) {
            range += WandUtil.getRangeLevel(caster);
            potency += WandUtil.getPotencyLevel(caster);
        }
        LivingEntity target = this.getTarget(caster, range);
        // A target gives its feet position, so skulls aim low at it; with no target, the ray trace
        // end point is used.
        Vec3 aim = target != null ? target.m_20182_()
                : this.rayTrace(worldIn, caster, range, spellStat.getRadius()).m_82450_();
        // Decided once for the whole volley, so every skull in a cast is either upgraded or not.
        boolean upgraded = rightStaff(staff);
        // With no potency 3 skulls fly; potency 2 from the stats or focus makes 5.
        int count = BASE_SKULLS + potency;
        for (int i = 0; i < count; i++) {
            // Each skull starts on a ring three blocks above the caster and flies at the aim point.
            double angle = Math.PI * 2.0D * i / count;
            // The ring has radius 1.5 around the caster. The height is the caster's height plus 3
            // above its feet, so the skulls start 3 blocks above its head.
            Vec3 start = caster.m_20182_().m_82520_(Math.cos(angle) * 1.5D, caster.m_20206_() + 3.0D, Math.sin(angle) * 1.5D);
            // Each skull gets its own direction from its ring point to the shared aim, so the
            // volley converges on the target.
            Vec3 dir = aim.m_82546_(start).m_82541_();
            GraveWindSkull skull = new GraveWindSkull(caster, dir.f_82479_, dir.f_82480_, dir.f_82481_, worldIn);
            // The position is set after construction so the skull starts on its ring point and not
            // where the constructor puts it.
            skull.m_6034_(start.f_82479_, start.f_82480_, start.f_82481_);
            skull.setUpgraded(upgraded);
            worldIn.m_7967_(skull);
        }
        this.playSound(worldIn, caster, ModSounds.WIND_HORN.get(), 1.0F, 1.0F);
    }
}
