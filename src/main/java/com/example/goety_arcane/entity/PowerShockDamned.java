/*
 * A ShockDamned variant that creates PowerShockFire in place of ShockFire and adds a server-side
 * hellfire hit before the normal hit handling. The extra damage is 4% of the target's current
 * health, with a minimum of 1. The target's f_19802_ is set to 0 just before this damage is dealt.
 */
package com.example.goety_arcane.entity;

import com.Polarice3.Goety.common.entities.neutral.Owned;
import com.Polarice3.Goety.utils.ModDamageSource;

import javax.annotation.Nullable;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Shock Damned that deals bonus hellfire damage on hit.
 * Converts to PowerShockFire instead of ShockFire.
 */
public class PowerShockDamned extends ShockDamned {
   public PowerShockDamned(EntityType<? extends Owned> type, Level worldIn) {
      super(type, worldIn);
   }

   protected ShockFire createFire(Level world, Vec3 spawnPos, @Nullable LivingEntity owner) {
      // Use PowerShockFire instead of regular ShockFire
      return new PowerShockFire(world, spawnPos, owner);
   }

   protected void onHitEntity(EntityHitResult result) {
      if (!this.m_9236_().f_46443_) {
         LivingEntity target = result.m_82443_() instanceof LivingEntity ? (LivingEntity)result.m_82443_() : null;
         if (target != null) {
            // Prefers the true owner and falls back to m_269323_(). If neither exists, a generic
            // source from m_269291_() is used instead of hellfire.
            Entity entity = this.getTrueOwner() != null ? this.getTrueOwner() : this.m_269323_();
            // For example, 100 health gives 4 damage, and any target under 25 health gets the
            // minimum of 1.
            float fireDamage = Math.max(1.0F, target.m_21223_() * 0.04F);
            DamageSource source = entity != null ? ModDamageSource.hellfire(this, entity) : this.m_269291_().m_269425_();
            target.f_19802_ = 0;
            target.m_6469_(source, fireDamage);
         }
      }
      // The parent's hit handling always runs after the bonus damage, on both client and server.
      super.onHitEntity(result);
   }
}
