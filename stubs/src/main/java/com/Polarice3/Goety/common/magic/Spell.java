// Stand-in for Goety's Spell: base of every spell, with the targeting, ray tracing, staff and sound helpers the mod's spells call.
package com.Polarice3.Goety.common.magic;

import com.Polarice3.Goety.api.items.magic.IWand;
import com.Polarice3.Goety.api.magic.ISpell;
import com.Polarice3.Goety.api.magic.SpellType;
import com.Polarice3.Goety.init.ModSounds;
import com.Polarice3.Goety.utils.ColorUtil;
import com.Polarice3.Goety.utils.MobUtil;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import java.util.ArrayList;
import java.util.List;

public abstract class Spell implements ISpell {

    @Override
    public int defaultSoulCost() { return 0; }

    @Override
    public int defaultCastDuration() { return 0; }

    @Override
    public int defaultSpellCooldown() { return 0; }

    @Override
    public int soulCost(LivingEntity caster, ItemStack staff) { return this.defaultSoulCost(); }

    @Override
    public int castDuration(LivingEntity caster, ItemStack staff) { return this.defaultCastDuration(); }

    @Override
    public SoundEvent CastingSound(LivingEntity caster) { return ModSounds.PREPARE_SPELL.get(); }

    @Override
    public SpellType getSpellType() { return SpellType.NONE; }

    /** Potency 0, duration 1, range 16, radius 1, burning 0, velocity 0. */
    @Override
    public SpellStat defaultStats() { return new SpellStat(0, 1, 16, 1.0D, 0, 0.0F); }

    @Override
    public List<Enchantment> acceptedEnchantments() { return new ArrayList<>(); }

    @Override
    public boolean conditionsMet(Level worldIn, LivingEntity caster) { return true; }

    @Override
    public void startSpell(ServerLevel worldIn, LivingEntity caster, ItemStack staff, SpellStat spellStat) {
    }

    @Override
    public void useSpell(ServerLevel worldIn, LivingEntity caster, ItemStack staff, int castTime, SpellStat spellStat) {
    }

    @Override
    public void SpellResult(ServerLevel worldIn, LivingEntity caster, ItemStack staff, SpellStat spellStat) {
    }

    @Override
    public void stopSpell(ServerLevel worldIn, LivingEntity caster, ItemStack staff, ItemStack focus, int castTime, SpellStat spellStat) {
    }

    /** Casting particles: visual only, plain here. */
    @Override
    public void useParticle(Level worldIn, LivingEntity caster, ItemStack staff) {
    }

    @Override
    public boolean hasCustomCooldown(LivingEntity caster, ItemStack staff, ItemStack focus, int initialCooldown) {
        return false;
    }

    public ColorUtil particleColors(LivingEntity caster) { return new ColorUtil(0xFFFFFF); }

    /** A mob casts this spell at once (no wand hold). */
    public void mobSpellResult(LivingEntity caster, ItemStack staff, SpellStat spellStat) {
        if (caster.m_9236_() instanceof ServerLevel serverLevel) {
            this.SpellResult(serverLevel, caster, staff, spellStat);
        }
    }

    // ------------------------------------------------------------------ staff checks

    /** True when the staff favours this spell's type. */
    public boolean rightStaff(ItemStack staff) {
        return this.typeStaff(staff, this.getSpellType());
    }

    public boolean typeStaff(ItemStack staff, SpellType type) {
        if (staff == null || staff.m_41619_() || type == null || type == SpellType.NONE) return false;
        return staff.m_41720_() instanceof IWand wand && wand.getSpellTypes() != null && wand.getSpellTypes().contains(type);
    }

    public boolean isShifting(LivingEntity caster) {
        return caster.m_6144_();
    }

    // ------------------------------------------------------------------ targeting

    public LivingEntity getTarget(LivingEntity caster) {
        return this.getTarget(caster, 16);
    }

    /** A mob's attack target, otherwise the living entity the caster looks at within range. */
    public LivingEntity getTarget(LivingEntity caster, int range) {
        if (caster instanceof Mob mob && mob.m_5448_() != null && mob.m_5448_().m_6084_()) {
            return mob.m_5448_();
        }
        if (caster.m_9236_() == null) return null;
        return MobUtil.getLivingTarget(MobUtil.getNearbyTarget(caster.m_9236_(), caster, range, 1.0D));
    }

    /** The first entity (boxes grown by radius) or else the block on the caster's view line. */
    public HitResult rayTrace(ServerLevel worldIn, LivingEntity caster, int range, double radius) {
        Entity entity = MobUtil.getNearbyTarget(worldIn, caster, range, radius);
        if (entity != null) {
            return new net.minecraft.world.phys.EntityHitResult(entity, entity.m_20182_());
        }
        return this.blockResult(worldIn, caster, range);
    }

    public BlockHitResult blockResult(ServerLevel worldIn, LivingEntity caster, double range) {
        Vec3 eye = caster.m_146892_();
        Vec3 end = eye.m_82549_(caster.m_20252_(1.0F).m_82490_(range));
        return worldIn.m_45547_(new ClipContext(eye, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, caster));
    }

    // ------------------------------------------------------------------ sound (plain in the stand-in host)

    public SoundSource getSoundSource() {
        return SoundSource.PLAYERS;
    }

    public float projPitch(RandomSource random) {
        return 1.0F / (random.m_188501_() * 0.4F + 0.8F);
    }

    public void playSound(ServerLevel worldIn, LivingEntity caster, SoundEvent sound) {
        this.playSound(worldIn, caster, sound, 1.0F, 1.0F);
    }

    public void playSound(ServerLevel worldIn, LivingEntity caster, SoundEvent sound, float volume, float pitch) {
        if (sound != null) {
            worldIn.m_6263_((Player) null, caster.m_20185_(), caster.m_20186_(), caster.m_20189_(), sound, this.getSoundSource(), volume, pitch);
        }
    }

    /** Plays the spell's own cast sound. */
    public void playSound(ServerLevel worldIn, LivingEntity caster, float volume, float pitch) {
        this.playSound(worldIn, caster, this.CastingSound(caster), volume, pitch);
    }
}
