/*
 * A ShockFire variant with its own registered entity type. Its only behavioural change is the
 * advanced-form roll, which uses the level's random.
 */
package com.example.goety_arcane.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Power variant of ShockFire.
 * 20% chance to become the advanced form.
 */
public class PowerShockFire extends ShockFire {
   private static final float ADVANCED_CHANCE = 0.2F; // 20% chance for advanced form

   public PowerShockFire(EntityType<? extends Entity> type, Level level) {
      super(type, level);
   }

   public PowerShockFire(Level world, Vec3 pos, @Nullable LivingEntity entity) {
      this(ModEntities.POWER_SHOCK_FIRE.get(), world);
      this.setOwner(entity);
      // The owner is set before the position, which is copied from the vector's x, y and z.
      this.m_6034_(pos.m_7096_(), pos.m_7098_(), pos.m_7094_());
   }

   @Override
   protected boolean rollAdvanced() {
      // Strict < against 0.2: random floats from 0.0 up to, but not including, 0.2 give the
      // advanced form.
      return this.m_9236_().f_46441_.m_188501_() < ADVANCED_CHANCE;
   }
}
