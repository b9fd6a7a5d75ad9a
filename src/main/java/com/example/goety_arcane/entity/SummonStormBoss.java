/*
 * Marker entity that plays a 450-tick summoning sequence and then replaces itself with a
 * StormBoss. Ticks 150, 300 and 450 each play a sound; tick 150 also messages players within 32
 * blocks and spreads Warden-style darkness. On the server, wind-gather particles spawn more often
 * and last longer as the sequence progresses. At tick 450 it bursts particles, spawns the boss
 * carrying its isThePower flag, gives the boss full health when it is thundering, then removes
 * itself; peaceful difficulty discards it early.
 */
package com.example.goety_arcane.entity;

import com.Polarice3.Goety.client.particles.ModParticleTypes;
import com.Polarice3.Goety.client.particles.WindGatherParticleOption;
import com.Polarice3.Goety.init.ModSounds;
import com.Polarice3.Goety.utils.ColorUtil;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.PushReaction;

public class SummonStormBoss extends Entity {

    /** 传递给生成的风暴 Boss 的 Power 标记。 */
    private boolean isThePower = false;

    public SummonStormBoss(EntityType<?> entityTypeIn, Level worldIn) {
        super(entityTypeIn, worldIn);
        // Sets the entity's no-physics flag so collisions don't move the marker during the
        // sequence.
        f_19794_ = true;
    }

    public boolean isThePower() { return isThePower; }
    public void setThePower(boolean thePower) { this.isThePower = thePower; }

    @Override
    protected void m_8097_() {

    }

    @Override
    protected void m_7378_(CompoundTag compound) {
        // Only overwrites when the key exists, so a tag without it keeps the default false.
        if(compound.m_128441_("isThePower")){
            this.isThePower = compound.m_128471_("isThePower");
        }
    }

    @Override
    protected void m_7380_(CompoundTag compound) {
        compound.m_128379_("isThePower", isThePower);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        if (f_19797_ == 150){
            this.m_5496_(SoundEvents.f_12166_.get(), 1.0F, 1.0F);
            List<Player> players = m_9236_().m_45976_(Player.class, m_20191_().m_82400_(32));
            for (Player player : players){
                // The true flag shows the message above the hotbar instead of in chat.
                player.m_5661_(Component.m_237115_("info.goety_arcane.storm.summon"), true);
            }
            if(m_9236_() instanceof ServerLevel serverLevel){
                Warden.m_219375_(serverLevel, m_20182_(), null, 32);
            }
        }

        if (f_19797_ == 300){
            this.m_5496_(ModSounds.APOSTLE_AMBIENT.get(), 1.0F, 1.0F);
        }

        if (f_19797_ == 450){
            this.m_5496_(SoundEvents.f_12090_, 1.0F, 1.0F);
        }

        if (!m_9236_().f_46443_){
            ServerLevel serverWorld = (ServerLevel) m_9236_();
            // On peaceful the marker is discarded, so the boss is never spawned.
            if(serverWorld.m_46791_() == Difficulty.PEACEFUL){
                m_146870_();
            }

            if (f_19797_ >= 300) serverWorld.m_8767_(ParticleTypes.f_123755_, m_20208_(0.5), m_20187_(), m_20262_(0.5), 1, 0,0,0, 0);

            float summonTick = 450;
            // Progress runs from 0 to 1 over the 450 ticks and is clamped so later ticks stay at
            // 1.
            float progress = f_19797_ / summonTick;
            progress = Mth.m_14036_(progress, 0, 1);
            // At tick 225 progress is 0.5, giving interval 8 + floor(-3) = 5, duration 8 +
            // floor(3.5) = 11 and rate 0.6.
            int interval = Mth.m_269140_(progress, 8, 2);
            int duration = Mth.m_269140_(progress, 8, 15);
            float rate = Mth.m_14179_(progress, 0.3F, 0.9F);

            if (f_19797_ % interval == 0) {
                // Each axis offset is 2 to 5 blocks with a random sign, so particles never start
                // within 2 blocks of the centre on either axis.
                double offsetX = (f_19796_.m_188500_() * 3 + 2) * (f_19796_.m_188499_() ? 1 : -1);
                double offsetZ = (f_19796_.m_188500_() * 3 + 2) * (f_19796_.m_188499_() ? 1 : -1);

                // A one-in-three chance picks the lighter colour; otherwise the dark grey is used.
                serverWorld.m_8767_(new WindGatherParticleOption(f_19796_.m_188503_(3) == 0 ? new ColorUtil(186f, 190f, 237f) : new ColorUtil(84f, 84f, 84f), duration, rate, 90, m_19879_()),
                        m_20185_() + offsetX, m_20186_() + m_20206_(), m_20189_() + offsetZ, 1, 0,0,0, 0);
            }

            // The age is an int compared against 450.0, so this fires exactly once.
            if (f_19797_ == summonTick){
                for (int i = 0; i < 200; i++) {
                    float length = f_19796_.m_188501_() * 4.0F;
                    float yaw = f_19796_.m_188501_() * ((float)Math.PI * 2F);
                    double offX = Mth.m_14089_(yaw) * length;
                    double y = 0.01 + f_19796_.m_188500_() * 0.5D;
                    double offZ = Mth.m_14031_(yaw) * length;
                    // Each particle starts within 0.4 blocks of the centre, its velocity pointing
                    // outward up to 4 units, giving a ring-shaped burst.
                    serverWorld.m_8767_(ModParticleTypes.BIG_SOUL_FIRE.get(), m_20185_() + offX * 0.1D, m_20186_() + 0.3D, m_20189_() + offZ * 0.1D, 0, offX, y, offZ, 0.5F);
                }

                StormBoss storm = new StormBoss(ModEntities.STORM_BOSS.get(), m_9236_());
                storm.m_6034_(this.m_20185_(), this.m_20186_(), this.m_20189_());
                storm.setThePower(this.isThePower);
                // Spawn setup uses the local difficulty at the marker's block position.
                storm.m_6518_(serverWorld, serverWorld.m_6436_(m_20183_()), MobSpawnType.MOB_SUMMONED, null, null);
                if(serverWorld.m_46470_()){
                    storm.setRightWeather(true);
                    // Health is reset to max after spawn setup, so any max-health change made
                    // there is already in place.
                    storm.m_21153_(storm.m_21233_());
                }

                serverWorld.m_7967_(storm);
                // Removed only after the boss is added, so the handover happens within a single
                // tick.
                m_146870_();
            }
        }
    }

    @Override
    public PushReaction m_7752_() {
        // Pistons and similar pushes leave the marker in place.
        return PushReaction.IGNORE;
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return new ClientboundAddEntityPacket(this);
    }
}
