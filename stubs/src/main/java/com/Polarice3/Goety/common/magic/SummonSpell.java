// Stand-in for Goety's SummonSpell: summon limit, recall on sneak, summon cooldown (SummonDown) and sapping.
package com.Polarice3.Goety.common.magic;

import com.Polarice3.Goety.api.entities.IOwned;
import com.Polarice3.Goety.api.magic.ISummonSpell;
import com.Polarice3.Goety.common.effects.GoetyEffects;
import com.Polarice3.Goety.init.ModSounds;
import com.Polarice3.Goety.utils.EffectsUtil;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

public abstract class SummonSpell extends Spell implements ISummonSpell {
    /** Caster UUID -> caster tick count at which the summon cooldown ends. */
    private static final Map<UUID, Integer> SUMMON_DOWN = new ConcurrentHashMap<>();

    @Override
    public SoundEvent CastingSound(LivingEntity caster) { return ModSounds.PREPARE_SUMMON.get(); }

    public Predicate<LivingEntity> summonPredicate() { return living -> false; }

    public int summonLimit() { return 8; }

    public int SummonDownDuration() { return 100; }

    /** Living summons of this spell's kind owned by the caster, within 64 blocks. */
    public List<LivingEntity> ownedSummons(Level worldIn, LivingEntity caster) {
        Predicate<LivingEntity> kind = this.summonPredicate();
        return worldIn.m_6443_(LivingEntity.class, caster.m_20191_().m_82400_(64.0D),
                e -> e != caster && e.m_6084_() && kind.test(e)
                        && e instanceof IOwned owned && owned.getTrueOwner() == caster);
    }

    /** Refused once the caster already has summonLimit() summons of this kind. */
    @Override
    public boolean conditionsMet(Level worldIn, LivingEntity caster) {
        return this.ownedSummons(worldIn, caster).size() < this.summonLimit();
    }

    /** A sneaking caster recalls its summons of this kind to its side. */
    public void commonResult(ServerLevel worldIn, LivingEntity caster) {
        if (this.isShifting(caster)) {
            for (LivingEntity summon : this.ownedSummons(worldIn, caster)) {
                summon.m_6034_(caster.m_20185_() + worldIn.f_46441_.m_216339_(-2, 2), caster.m_20186_(),
                        caster.m_20189_() + worldIn.f_46441_.m_216339_(-2, 2));
            }
        }
    }

    /** Hook after a summon cast (arm swing in the game): plain. */
    public void commonResultHit(ServerLevel worldIn, LivingEntity caster) {
    }

    /** Starts the caster's summon cooldown. */
    public void SummonDown(LivingEntity caster) {
        SUMMON_DOWN.put(caster.m_20148_(), caster.f_19797_ + this.SummonDownDuration());
    }

    public boolean hasSummonDown(LivingEntity caster) {
        Integer until = SUMMON_DOWN.get(caster.m_20148_());
        return until != null && caster.f_19797_ < until;
    }

    /** Summons made during the caster's summon cooldown are sapped. */
    public void SummonSap(LivingEntity caster, LivingEntity summoned) {
        if (this.hasSummonDown(caster)) {
            summoned.m_7292_(new MobEffectInstance(GoetyEffects.SAPPED.get(), EffectsUtil.infiniteEffect(), 0, false, false));
        }
    }

    /** The summon takes the caster's target. */
    public void setTarget(LivingEntity caster, Mob summoned) {
        LivingEntity target = this.getTarget(caster);
        if (target != null && target != summoned && target.m_6084_()) {
            summoned.m_6710_(target);
        }
    }

    /** Hook run once a summon entered the world. */
    public void uponSummon(ServerLevel worldIn, LivingEntity caster, ItemStack staff, LivingEntity summoned) {
    }

    /** Advancement trigger for players: plain in the stand-in host. */
    public void summonAdvancement(LivingEntity caster, LivingEntity summoned) {
    }
}
