package com.example.goety_arcane.entity;

import com.Polarice3.Goety.client.particles.CircleExplodeParticleOption;
import com.Polarice3.Goety.client.particles.SmashParticleOption;
import com.Polarice3.Goety.common.effects.GoetyEffects;
import com.Polarice3.Goety.init.ModSounds;
import com.Polarice3.Goety.utils.ColorUtil;
import com.Polarice3.Goety.utils.MobUtil;
import com.example.goety_arcane.effect.ModEffects;
import com.example.goety_arcane.effect.PowerMarkSystem;
import com.example.goety_arcane.item.SufferingBowItem;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Power variant of StormArrow.
 * Hits deal PowerStrike damage and apply Power Marks.
 */
public class PowerStormArrow extends StormArrow {

   public PowerStormArrow(EntityType<? extends Arrow> type, Level level) {
      super(type, level);
   }

   public PowerStormArrow(Level level, LivingEntity owner) {
      super(level, owner);
   }

   @Override
   public EntityType<?> m_6095_() {
      return ModEntities.POWER_STORM_ARROW.get();
   }

   @Override
   protected void m_7761_(LivingEntity targetEntity) {
      LivingEntity owner = this.m_19749_() instanceof LivingEntity ? (LivingEntity)this.m_19749_() : null;
      // Clearing invulnerability ticks lets each of the strikes below land in the same tick
      // instead of being absorbed.
      targetEntity.f_19802_ = 0;
      // Power damage: 6% of current health (at least 4.0), scaled by the letter multiplier
      float finDamage = Math.max(4.0F, targetEntity.m_21223_() * 0.06F) * this.letterDamageMult;
      PowerUtil.powerStrike(targetEntity, finDamage, owner);
      
      // Storm boss heals on hit unless smited; extra lifesteal from lit letters in boosted weather
      if (this.m_19749_() instanceof StormBoss stormBoss && !stormBoss.isSmited()) {
         float finLifesteal = 0.0F;
         if (stormBoss.isBoosted() && stormBoss.isRightWeather()) {
            // Only lit letters beyond 4 count, capped at 3: 6 lit gives 2, so 0.7 extra healing,
            // and 9 lit caps at 1.05.
            int litFin = Math.max(0, Math.min(stormBoss.getLitLetterCount() - 4, 3));
            finLifesteal = 0.35F * litFin;
         }
         stormBoss.m_5634_((MobUtil.healthIsHalved(stormBoss) ? 4.0F : 1.0F) + finLifesteal);
      }
      
      // Mark level bonus from bolt flags
      int spasmsBonus = 0;
      if (this.boltFlags[1]) spasmsBonus += 1;
      // The fourth bolt flag only adds a level when the second flag is also set, so the bonus is
      // 0, 1 or 2.
      if (this.boltFlags[1] && this.boltFlags[3]) spasmsBonus += 1;
      
      if (this.m_19749_() instanceof StormBoss stormBoss) {
         // Skipped only in the second phase when not boosted
         if (!stormBoss.isSecondPhase() || stormBoss.isBoosted()) {
            // Example: boosted in the second phase with both flags set gives level 2 + 2 = 4.
            int baseLevel = (stormBoss.isSecondPhase() && stormBoss.isBoosted()) ? 2 : 1;
            int markLevel = baseLevel + spasmsBonus;
            PowerMarkSystem.applyMark(
               targetEntity,
               PowerMarkSystem.MarkType.DAGGER_MARK,
               100,
               stormBoss,
               markLevel,
               true
            );
         }
      } else {
         int markLevel = 1 + spasmsBonus;
         PowerMarkSystem.applyMark(
            targetEntity,
            PowerMarkSystem.MarkType.DAGGER_MARK,
            100,
            owner,
            markLevel,
            PowerUtil.hasPower(owner)
         );
      }
      
      // Monolith power stuns the target
      if (this.m_19749_() instanceof StormBoss stormBoss) {
         if (stormBoss.isMonolithPower()) {
            targetEntity.m_7292_(new MobEffectInstance(
               GoetyEffects.STUNNED.get(),
               stormBoss.isBoosted() ? 30 : 20, // 1s, 1.5s when boosted
               0,
               false,
               false
            ));
         }
      }
      
      // Extra damage scaling with power level
      if (this.powerLevel > 0) {
         // Health is read after the earlier strikes, so this 4% per power level is taken from what
         // is left.
         float powerDamage = targetEntity.m_21223_() * 0.04F * this.powerLevel * this.letterDamageMult;
         if (powerDamage > 0) {
            PowerUtil.powerStrike(targetEntity, powerDamage, owner);
         }
      }
      
      // Repair the Suffering Bow held by a player owner
      if (this.m_19749_() instanceof Player player) {
         ItemStack mainHand = player.m_21205_();
         ItemStack bowStack = mainHand.m_41720_() instanceof SufferingBowItem 
            ? mainHand 
            : player.m_21206_();
         if (bowStack.m_41720_() instanceof SufferingBowItem) {
            int currentDamage = bowStack.m_41773_(); // 当前损耗值
            int maxDamage = bowStack.m_41776_(); // 总耐久度
            // 根据损耗值来决定恢复多少
            // 如果损耗值小于一半，恢复1点，否则恢复4点
            int repairAmount;
            // Example: with 384 max durability, wear of 191 repairs 1 and wear of 192 repairs 4;
            // wear never goes below 0.
            if (currentDamage < maxDamage / 2) {
               repairAmount = 1; // 损耗值小于一半，恢复1点
            } else {
               repairAmount = 4; // 损耗值大于等于一半，恢复4点
            }
            // 恢复损耗值（减少损耗值）
            bowStack.m_41721_(Math.max(0, currentDamage - repairAmount));
         }
      }
      
      // Awakened long charge: horn blast pushing away enemies, shock fires around the target, and heavy debuffs
      if (this.awakened && this.longCharge && this.m_19749_() instanceof LivingEntity awakenedOwner) {
         // This cast assumes the hit is handled on the server; on a client level it would throw.
         ServerLevel serverLevel = (ServerLevel)targetEntity.m_9236_();
         float passiveRadius = 12.0F;
         int presenceMark = 3;
         int presenceMarkTime = 3;
         ColorUtil colorUtil = new ColorUtil(0xFFFFFF);
         
         serverLevel.m_8767_(
            new CircleExplodeParticleOption(colorUtil.red(), colorUtil.green(), colorUtil.blue(), passiveRadius * 2.0F, (int)passiveRadius),
            targetEntity.m_20185_(), targetEntity.m_20186_() + 0.5, targetEntity.m_20189_(), 0, 0.0, 0.0, 0.0, 0.0);
         serverLevel.m_8767_(
            new SmashParticleOption(colorUtil, (int)passiveRadius, 10),
            targetEntity.m_20185_(), targetEntity.m_20186_() + 1.0, targetEntity.m_20189_(), 1, 0.0, 0.0, 0.0, 0.0);
         
         // Push away every non-allied entity in range and apply the horn debuff
         for (LivingEntity entity : serverLevel.m_45976_(LivingEntity.class, targetEntity.m_20191_().m_82400_(passiveRadius))) {
            if (!MobUtil.areAllies(awakenedOwner, entity)) {
               double power = 4.0 + presenceMark;
               double dx = entity.m_20185_() - targetEntity.m_20185_();
               double dz = entity.m_20189_() - targetEntity.m_20189_();
               // Dividing by the squared distance makes the push weaken with range, and the floor
               // of 1 stops division by zero and keeps the push at most power within 1 block.
               double distSq = Math.max(dx * dx + dz * dz, 1.0D);
               MobUtil.push(entity, dx / distSq * power, 0.2, dz / distSq * power);
               
               applyHornDebuff(entity, awakenedOwner, presenceMarkTime, presenceMark);
            }
         }
         
         serverLevel.m_6263_(null, targetEntity.m_20185_(), targetEntity.m_20186_(), targetEntity.m_20189_(), 
            ModSounds.WIND_HORN.get(), SoundSource.PLAYERS, 3.0F, 1.0F);
         
         // Spawn 3 shock fires at random spots 2-4 blocks around the target
         for (int s = 0; s < 3; ++s) {
            double angle = this.f_19796_.m_188500_() * Math.PI * 2.0;
            double distance = 2.0 + this.f_19796_.m_188500_() * 2.0;
            double spawnX = targetEntity.m_20185_() + Math.cos(angle) * distance;
            double spawnZ = targetEntity.m_20189_() + Math.sin(angle) * distance;
            // Fires spawn at the target's feet height, 2 to 4 blocks out horizontally, owned by
            // the arrow's owner.
            ShockFire shockFire = new PowerShockFire(serverLevel, new Vec3(spawnX, targetEntity.m_20186_(), spawnZ), awakenedOwner);
            serverLevel.m_7967_(shockFire);
         }
         
         // 给目标添加 Lightning Mark 和 Doom VII
         targetEntity.m_7292_(new MobEffectInstance(ModEffects.LIGHTNING_MARK.get(), 77 * 20, 0, false, false)); // Lightning Mark持续77秒（1540 ticks）
         targetEntity.m_7292_(new MobEffectInstance(GoetyEffects.DOOM.get(), 7 * 20, 6, false, false)); // Doom VII持续7秒
         
         // 给目标造成8%力量攻击
         float bombardmentPowerDamage = targetEntity.m_21223_() * 0.08F * this.letterDamageMult;
         PowerUtil.powerStrike(targetEntity, bombardmentPowerDamage, awakenedOwner);
      }
   }
}
