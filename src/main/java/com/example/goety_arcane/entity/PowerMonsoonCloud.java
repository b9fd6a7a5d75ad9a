/*
 * A MonsoonCloud subclass that replaces the per-entity damage with a stronger version. The second
 * constructor uses the registered power type and sets an optional owner. Given a target, it raises
 * the spawn height from the target's feet before placing the cloud, then plays a sound.
 * hurtEntities runs only on the server. Each valid target takes 1 damage when m_6126_() is true.
 * On a 15% roll it then sends a visual thunderbolt, deals a PowerStrike, may add Spasms, chains
 * lightning at half damage and plays thunder.
 */
package com.example.goety_arcane.entity;

import com.Polarice3.Goety.common.effects.GoetyEffects;
import com.Polarice3.Goety.common.entities.projectiles.MonsoonCloud;
import com.Polarice3.Goety.common.network.ModNetwork;
import com.Polarice3.Goety.common.network.server.SThunderBoltPacket;
import com.Polarice3.Goety.config.SpellConfig;
import com.Polarice3.Goety.init.ModSounds;
import com.Polarice3.Goety.utils.ColorUtil;
import com.Polarice3.Goety.utils.MathHelper;
import com.Polarice3.Goety.utils.WandUtil;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntitySelector;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Power variant of MonsoonCloud.
 * Lightning strikes use PowerStrike and may inflict Spasms.
 */
public class PowerMonsoonCloud extends MonsoonCloud {
   
   // Lightning strike chance
   private static final float STRIKE_CHANCE = 0.15F;
   
   // Spasms chance after a strike
   private static final float SPASMS_CHANCE = 0.25F;
   
   public PowerMonsoonCloud(EntityType<? extends MonsoonCloud> type, Level level) {
      super(type, level);
   }
   
   public PowerMonsoonCloud(Level level, @Nullable LivingEntity owner, @Nullable LivingEntity target) {
      // Use our power entity type
      this(ModEntities.POWER_MONSOON_CLOUD.get(), level);
      if (owner != null) {
         this.setOwner(owner);
      }
      if (target != null) {
         BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos(target.m_20185_(), target.m_20186_(), target.m_20189_());
         // Climbs one block at a time and stops at the first block whose state reports m_280555_()
         // as true, or once Y reaches the target's Y + 4. For example, a target at y=64.0 with
         // nothing flagged above it stops at y=68.
         while (mutable.m_123342_() < target.m_20186_() + 4.0 && !this.m_9236_().m_8055_(mutable).m_280555_()) {
            mutable.m_122173_(Direction.UP);
         }
         // Only the height comes from the climb; X and Z are the target's exact coordinates.
         this.m_6034_(target.m_20185_(), mutable.m_123342_(), target.m_20189_());
      }
      this.m_5496_(SoundEvents.f_12090_, 0.5F, 1.25F);
   }
   
   public void hurtEntities(LivingEntity livingEntity) {
      if (this.m_9236_() instanceof ServerLevel serverLevel) {
         if (livingEntity != null && !livingEntity.m_21224_() && EntitySelector.f_20406_.test(livingEntity)) {
            ColorUtil colorUtil = new ColorUtil(this.getLightningColor());
            if (livingEntity.m_6126_()) {
               // This 1 damage is applied on every call for a qualifying target, separately from
               // the strike roll below.
               livingEntity.m_6469_(livingEntity.m_269291_().m_269104_(this, this.m_269323_()), 1.0F);
            }

            // Passes when the random float is at most 0.15, so about 15% of calls lead to a
            // strike.
            if (this.f_19796_.m_188501_() <= STRIKE_CHANCE) {
               // Damage is the configured ThunderboltDamage times the wand multiplier, plus the
               // cloud's extra damage. For example, 5 × 1.0 + 2 = 7, so the chained hits below get
               // 3.5.
               float damage = (float)(double)SpellConfig.ThunderboltDamage.get() * WandUtil.damageMultiply();
               damage += this.getExtraDamage();
               
               // Aims the visual bolt at the target's mid-height rather than at its feet.
               Vec3 to = new Vec3(livingEntity.m_20185_(), livingEntity.m_20186_() + livingEntity.m_20206_() / 2.0F, livingEntity.m_20189_());
               ModNetwork.sendToALL(new SThunderBoltPacket(this.m_20182_(), to, colorUtil, 10));
               
               // Strike the target with PowerStrike
               PowerUtil.powerStrike(livingEntity, damage, this.m_269323_());
               
               // Chance to inflict Spasms for 5 seconds
               if (livingEntity.m_6084_() && serverLevel.m_213780_().m_188501_() <= SPASMS_CHANCE) {
                  // Spasms can only land if the target is still alive after the strike, and it is
                  // rolled with the level's random rather than the cloud's.
                  livingEntity.m_7292_(new MobEffectInstance(GoetyEffects.SPASMS.get(), MathHelper.secondsToTicks(5)));
               }
               
               // Chains out from the struck target within 6 blocks at half the strike damage.
               WandUtil.chainLightning(livingEntity, this.m_269323_(), 6.0, damage / 2.0F);
               serverLevel.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), ModSounds.THUNDERBOLT.get(), this.m_5720_(), 1.0F, 1.0F);
            }

         }
      }
   }
}
