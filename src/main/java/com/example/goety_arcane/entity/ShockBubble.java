/*
 * A bubble projectile whose only addition is an optional shock-fire drop. The flag stays off until
 * setSpawnShockFire turns it on, is saved with the entity, and is checked on the server after the
 * parent has handled each entity hit.
 */
package com.example.goety_arcane.entity;

import com.Polarice3.Goety.common.entities.projectiles.BouncyBubble;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

/**
 * The elite Bouncy Blaze's shock bubble: a bouncy bubble that, when it is marked to, leaves shock
 * fire where it strikes a creature.
 */
public class ShockBubble extends BouncyBubble {
    /**
     * False by default, so a bubble built through either constructor leaves no fire unless the
     * flag is set.
     */
    private boolean spawnShockFire;

    public ShockBubble(EntityType<? extends BouncyBubble> type, Level level) {
        super(type, level);
    }

    public ShockBubble(double x, double y, double z, double dx, double dy, double dz, Level level) {
        super(ModEntities.SHOCK_BUBBLE.get(), x, y, z, dx, dy, dz, level);
    }

    public void setSpawnShockFire(boolean spawnShockFire) {
        this.spawnShockFire = spawnShockFire;
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        super.m_5790_(result);
        if (this.spawnShockFire && !this.m_9236_().f_46443_) {
            Entity shooter = this.m_19749_();
            Entity target = result.m_82443_();
            // The fire is placed at the struck entity's position. It is owned by the shooter only
            // when the shooter is a living entity, and by no one otherwise.
            this.m_9236_().m_7967_(new ShockFire(this.m_9236_(), target.m_20182_(),
                    shooter instanceof LivingEntity owner ? owner : null));
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("SpawnShockFire", this.spawnShockFire);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.spawnShockFire = tag.m_128471_("SpawnShockFire");
    }
}
