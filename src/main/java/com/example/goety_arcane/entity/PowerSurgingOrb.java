/*
 * A SurgingOrb variant whose impact handling runs only on the server. On hitting a living entity
 * that is not an ally of the owner, it deals PowerStrike damage and, if the target survives,
 * applies a level-1 Dagger Mark for 100 ticks. Staff shots with an owner also chain lightning and
 * add a Storm Mark. Every server-side impact, whether on an entity or not, then plays thunder and
 * removes the orb.
 */
package com.example.goety_arcane.entity;

import com.Polarice3.Goety.common.entities.projectiles.SurgingOrb;
import com.Polarice3.Goety.init.ModSounds;
import com.Polarice3.Goety.utils.MobUtil;
import com.Polarice3.Goety.utils.WandUtil;
import com.example.goety_arcane.effect.PowerMarkSystem;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractHurtingProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * Power variant of SurgingOrb
 * Hit damage 3.0
 */
public class PowerSurgingOrb extends SurgingOrb {

   public PowerSurgingOrb(EntityType<? extends AbstractHurtingProjectile> type, Level level) {
      super(type, level);
   }

   public PowerSurgingOrb(double pX, double pY, double pZ, double pOffsetX, double pOffsetY, double pOffsetZ, Level pLevel) {
      super(pX, pY, pZ, pOffsetX, pOffsetY, pOffsetZ, pLevel);
   }

   protected void m_6532_(HitResult pResult) {
      if (this.m_9236_().f_46443_) {
         return;
      }
      
      // Owner is null when the shooter is missing or not living. A null owner skips the ally
      // check, so any living entity is struck, and also skips the staff bonus.
      LivingEntity owner = this.m_19749_() instanceof LivingEntity ? (LivingEntity)this.m_19749_() : null;
      // Hit damage 3.0 scaled by the wand multiplier, plus extra damage
      float damage = 3.0F * WandUtil.damageMultiply() + this.getExtraDamage();
      
      if (pResult instanceof EntityHitResult entityHit) {
         if (entityHit.m_82443_() instanceof LivingEntity target && (owner == null || !MobUtil.areAllies(owner, target))) {
            // For example, a multiplier of 1.5 and extra damage of 1 give 3 × 1.5 + 1 = 5.5.
            PowerUtil.powerStrike(target, damage, owner);
            if (target.m_6084_()) {
               PowerMarkSystem.applyMark(target, PowerMarkSystem.MarkType.DAGGER_MARK, 100, owner, 1, false);
               // Staff: chain lightning within 4 blocks and apply a Storm Mark
               if (this.isStaff() && owner != null) {
                  // Chains using the full hit damage within 4 blocks, unlike the monsoon cloud,
                  // which chains half damage within 6.
                  WandUtil.chainLightning(target, owner, 4.0, damage);
                  PowerMarkSystem.applyMark(target, PowerMarkSystem.MarkType.STORM_MARK, 200, owner);
               }
            }
         }
      }
      
      // Pitch is 1 plus the difference of two random floats times 0.2, so it falls between 0.8 and
      // 1.2.
      this.m_5496_(ModSounds.THUNDERBOLT.get(), 1.0F, 1.0F + (this.f_19796_.m_188501_() - this.f_19796_.m_188501_()) * 0.2F);
      // Removing the orb after any impact means it can never hit twice.
      this.m_146870_();
   }
}
