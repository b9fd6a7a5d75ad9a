/*
 * A ground trap entity that waits out its duration, then spawns a PowerLightningBolt at its own
 * position, passes on its owner and removes itself. Its radius is kept in synced entity data with
 * a default of 1.5, is saved under the "Radius" tag and loaded back from it, and is bounded to
 * 0–32 whenever it is set. On its first tick, and only on the server, it sends one white area
 * particle whose timing is based on the duration.
 */
package com.example.goety_arcane.entity;

import com.Polarice3.Goety.client.particles.AoEParticleOption;
import com.Polarice3.Goety.client.particles.ModParticleTypes;
import com.Polarice3.Goety.common.entities.util.AbstractTrap;
import com.Polarice3.Goety.utils.ColorUtil;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Trap that spawns a PowerLightningBolt once its duration ends.
 */
public class PowerLightningTrap extends AbstractTrap {
   /**
    * Synced float behind radius() and setRadius(); it is registered with DEFAULT_RADIUS after the
    * parent's own entries.
    */
   private static final EntityDataAccessor<Float> DATA_RADIUS = SynchedEntityData.m_135353_(PowerLightningTrap.class, EntityDataSerializers.f_135029_);
   public static final float DEFAULT_RADIUS = 1.5F;

   public PowerLightningTrap(EntityType<?> entityTypeIn, Level worldIn) {
      super(entityTypeIn, worldIn);
      // Sets the trap's own particle to NONE, so the only visual in this class is the single white
      // burst sent on tick 1.
      this.setParticle(ModParticleTypes.NONE.get());
   }

   public PowerLightningTrap(Level worldIn, double x, double y, double z) {
      this(ModEntities.POWER_LIGHTNING_TRAP.get(), worldIn);
      this.m_6034_(x, y, z);
   }

   protected void m_8097_() {
      super.m_8097_();
      this.f_19804_.m_135372_(DATA_RADIUS, DEFAULT_RADIUS);
   }

   protected void m_7378_(CompoundTag compound) {
      super.m_7378_(compound);
      // A tag without a Radius key keeps the synced default of 1.5; a stored value goes through
      // setRadius and so is bounded again.
      if (compound.m_128441_("Radius")) {
         this.setRadius(compound.m_128457_("Radius"));
      }

   }

   protected void m_7380_(CompoundTag compound) {
      super.m_7380_(compound);
      compound.m_128350_("Radius", this.radius());
   }

   public float radius() {
      return this.f_19804_.m_135370_(DATA_RADIUS);
   }

   public void setRadius(float radius) {
      // Bounded to 0 and 32 before storing; for example 40 is stored as 32 and -1 as 0.
      this.f_19804_.m_135381_(DATA_RADIUS, Mth.m_14036_(radius, 0.0F, 32.0F));
   }

   public void m_8119_() {
      super.m_8119_();
      // Fires once, on tick 1 and only on the server. The second particle argument is 3 divided by
      // the duration, for example 3/20 = 0.15 for a 20-tick duration.
      if (this.f_19797_ == 1 && this.m_9236_() instanceof ServerLevel serverLevel) {
         ColorUtil colorUtil = ColorUtil.WHITE;
         serverLevel.m_8767_(new AoEParticleOption(3.0F, 3.0F / this.getDuration(), 0.0F, this.getDuration()), this.m_20185_(), this.m_20186_() + 0.1F, this.m_20189_(), 0, colorUtil.red(), colorUtil.green(), colorUtil.blue(), 1.0);
      }

      // Using >= rather than == still fires if the count is already past the duration, and
      // removing the trap in the same branch limits it to one bolt.
      if (this.f_19797_ >= this.getDuration()) {
         // Spawn the power lightning bolt and remove the trap
         PowerLightningBolt bolt = new PowerLightningBolt(ModEntities.POWER_LIGHTNING_BOLT.get(), this.m_9236_());
         bolt.m_6034_(this.m_20185_(), this.m_20186_(), this.m_20189_());
         // The bolt is attributed to whoever owns the trap.
         bolt.setOwner(this.getOwner());
         this.m_9236_().m_7967_(bolt);
         this.m_146870_();
      }
   }
}
