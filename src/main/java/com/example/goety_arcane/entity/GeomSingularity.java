/*
 * Spawns and runs a stationary area spell entity whose whole timeline is driven by an age counter
 * on the server. A blue dust ring grows over the first 20 ticks and then marks nearby enemies.
 * Ticks 21 to 110 pull enemies at intervals and drop a dozen meteor strikes on the center, ticks
 * 111 to 125 shrink the ring, tick 125 detonates, and the entity removes itself at 128. The static
 * create method is the entry point and fixes owner, potency and position before spawning. The
 * owner is kept only as a UUID and resolved on each update through getOwner, so ally checks,
 * self-exclusion and damage sources follow whatever entity currently holds that UUID.
 */
package com.example.goety_arcane.entity;

import com.Polarice3.Goety.client.particles.CircleExplodeParticleOption;
import com.Polarice3.Goety.client.particles.ShockwaveParticleOption;
import com.Polarice3.Goety.client.particles.SphereExplodeParticleOption;
import com.Polarice3.Goety.init.ModSounds;
import com.Polarice3.Goety.utils.ColorUtil;
import com.Polarice3.Goety.utils.MobUtil;
import com.example.goety_arcane.effect.PowerMarkSystem;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySelector;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public class GeomSingularity extends Entity {
    private static final DustParticleOptions RING_DUST =
            new DustParticleOptions(new Vector3f(0.2f, 0.6f, 1.0f), 1.3f);
    private static final DustParticleOptions METEOR_DUST =
            new DustParticleOptions(new Vector3f(0.6f, 0.9f, 1.0f), 1.8f);

    /**
     * Radius of both the pull query box and the spherical distance check in phase 2, squared once
     * per pull as r2.
     */
    public static final double PULL_RADIUS = 10.0;
    /**
     * Pulls fire when age is a multiple of this, so at 30, 40, ..., 110 within phase 2; twice this
     * spacing also gates the shockwave particle.
     */
    public static final int PULL_INTERVAL = 10;
    /**
     * Base damage of each meteor strike; potency adds 2 per level, e.g. potency 3 gives 20.
     */
    public static final float FLIGHT_DAMAGE = 14f;

    /**
     * Incremented before any phase logic, so the first server update sees 1; it is persisted, so a
     * reloaded entity resumes in the same phase.
     */
    private int age = 0;
    private int potency = 0;
    private int durationLevel = 1;
    @Nullable
    private UUID ownerUUID;

    public GeomSingularity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    /**
     * Needs a non-null owner, since its UUID is read at once; if the entity type yields no
     * instance, nothing is spawned and no error is raised.
     */
    public static void create(ServerLevel level, LivingEntity owner, Vec3 groundPos, int potency, int durationLevel) {
        GeomSingularity singularity = ModEntities.GEOM_SINGULARITY.get().m_20615_(level);
        if (singularity == null) return;
        singularity.ownerUUID = owner.m_20148_();
        singularity.potency = potency;
        singularity.durationLevel = durationLevel;
        // groundPos becomes the center c read by every phase; nothing in this class moves the
        // entity afterwards.
        singularity.m_146884_(groundPos);
        level.m_7967_(singularity);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) return;
        // Everything below runs only on a ServerLevel, and the pattern variable sl supplies
        // particles, sounds and entity queries.
        if (!(m_9236_() instanceof ServerLevel sl)) return;
        this.age++;
        Vec3 c = m_20182_();
        // Resolved once per update and shared by every phase; when it is null, the ally check is
        // skipped and the le != owner test excludes nothing, so every alive entity passing the
        // selector is hit.
        LivingEntity owner = getOwner();

        // Phase 1 (0-20): spread horn-slowness ring
        if (age <= 20) {
            // Radius grows linearly with age, e.g. age 10 gives 1.75 and age 20 gives the full 3.5
            // that phase 2 keeps.
            float ringR = (float)(3.5 * (age / 20.0));
            for (int k = 0; k < 24; k++) {
                double a = k * (Math.PI * 2 / 24);
                double px = c.f_82479_ + Math.cos(a) * ringR;
                double pz = c.f_82481_ + Math.sin(a) * ringR;
                sl.m_8767_(RING_DUST, px, c.f_82480_ + 0.15, pz, 1, 0, 0, 0, 0);
            }
            // The mark is applied only once, on the last tick of phase 1, to enemies in the
            // 8-block box around the center, after the ring reaches full size.
            if (age == 20) {
                sl.m_5594_(null, BlockPos.m_274446_(c),
                        ModSounds.SOUL_EXPLODE.get(), SoundSource.PLAYERS, 1.0F, 0.5F);
                // apply horn-slowness to nearby enemies
                List<LivingEntity> list = sl.m_6443_(LivingEntity.class, new AABB(c, c).m_82400_(8.0),
                        le -> le != owner && le.m_6084_() && EntitySelector.f_20406_.test(le)
                                && (owner == null || !MobUtil.areAllies(owner, le)));
                for (LivingEntity le : list) {
                    PowerMarkSystem.applyMark(le, PowerMarkSystem.MarkType.HORN_SLOWNESS, 80, owner, 4, false);
                }
            }
        }
        // Phase 2 (20-110): pull + shockwave + meteor rain
        if (age > 20 && age <= 110) {
            // ring continues
            for (int k = 0; k < 24; k++) {
                double a = k * (Math.PI * 2 / 24);
                sl.m_8767_(RING_DUST,
                        c.f_82479_ + Math.cos(a) * 3.5,
                        c.f_82480_ + 0.15,
                        c.f_82481_ + Math.sin(a) * 3.5, 1, 0, 0, 0, 0);
            }
            // pull every PULL_INTERVAL
            if (age % PULL_INTERVAL == 0) {
                // Nested inside the pull check, so the shockwave shows only on pulls where age is
                // a multiple of 20: 40, 60, 80 and 100.
                if (age % (PULL_INTERVAL * 2) == 0) {
                    ColorUtil color = new ColorUtil(6324479);
                    sl.m_8767_(new ShockwaveParticleOption(color.red(), color.green(), color.blue(), 10, 1, true),
                            c.f_82479_, c.f_82480_ + 0.25, c.f_82481_, 0, 0, 0, 0, 0.5);
                }
                double r2 = PULL_RADIUS * PULL_RADIUS;
                // The box is a cube of half-width PULL_RADIUS, so its corners reach past the
                // radius; the d2 test below trims it to a sphere.
                List<LivingEntity> pullList = sl.m_6443_(LivingEntity.class, new AABB(c, c).m_82400_(PULL_RADIUS),
                        le -> le != owner && le.m_6084_() && EntitySelector.f_20406_.test(le)
                                && (owner == null || !MobUtil.areAllies(owner, le)));
                for (LivingEntity le : pullList) {
                    Vec3 away = le.m_20182_().m_82546_(c);
                    double d2 = away.m_82556_();
                    // The lower bound skips an entity at the center, where normalising a near-zero
                    // vector gives no usable direction; the upper bound drops box corners, e.g. an
                    // entity at offset (8, 0, 8) is about 11.3 away and is not pulled.
                    if (d2 <= r2 && d2 >= 0.0001) {
                        Vec3 dir = away.m_82541_();
                        // The direction passed is the unit vector from the center out to the
                        // entity; how it is applied is up to MobUtil.pull.
                        MobUtil.pull(le, dir.f_82479_, dir.f_82480_, dir.f_82481_);
                    }
                }
            }
            // meteor rain: every 7 ticks one straight blue descent
            if (age >= 28 && (age - 28) % 7 == 0) {
                int shotIndex = (age - 28) / 7;
                // With 12 shots 30 degrees apart, the sky points go once around the full circle,
                // index 11 sitting at 330 degrees.
                double shotAngle = shotIndex * 0.5235987755982988; // 30 degrees per shot
                // Each meteor starts 6 blocks out horizontally and 12 up, e.g. shot 0 starts at
                // (c.x + 6, c.y + 12, c.z).
                Vec3 skyPos = c.m_82520_(
                        Math.cos(shotAngle) * 6.0,
                        12.0,
                        Math.sin(shotAngle) * 6.0);

                // line particles from sky to center
                int steps = 16;
                // The inclusive bound draws 17 points, from t = 0 at the sky point to t = 1 at the
                // center.
                for (int s = 0; s <= steps; s++) {
                    float t = (float) s / steps;
                    Vec3 p = skyPos.m_165921_(c, t);
                    sl.m_8767_(METEOR_DUST, p.f_82479_, p.f_82480_, p.f_82481_, 2, 0.05, 0.05, 0.05, 0.01);
                }

                // impact audio
                sl.m_5594_(null, BlockPos.m_274446_(c),
                        ModSounds.BOLT_IMPACT.get(), SoundSource.PLAYERS, 1.2F, 1.2F);
                // burst particles at impact
                sl.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123797_,
                        c.f_82479_, c.f_82480_ + 0.5, c.f_82481_,
                        12, 0.4, 0.4, 0.4, 0.2);

                // AOE damage at center
                List<LivingEntity> hitList = sl.m_6443_(LivingEntity.class,
                        new AABB(c, c).m_82400_(2.5),
                        le -> le != owner && le.m_6084_() && EntitySelector.f_20406_.test(le)
                                && (owner == null || !MobUtil.areAllies(owner, le)));
                float dmg = FLIGHT_DAMAGE + potency * 2f;
                for (LivingEntity le : hitList) {
                    // reset invuln
                    le.f_19802_ = 0;
                    // Without a resolved owner the hit uses the source from m_269425_, which is
                    // built without any entity argument.
                    if (owner != null) {
                        le.m_6469_(sl.m_269111_().m_269104_(owner, owner), dmg);
                    } else {
                        le.m_6469_(sl.m_269111_().m_269425_(), dmg);
                    }
                    le.f_19802_ = 0;
                }
            }
        }
        // Phase 3 (110-125): collapse
        if (age > 110 && age <= 125) {
            // Progress runs from 1/15 at age 111 to 1 at age 125, so the radius shrinks from about
            // 3.27 to 0, drawn as 16 points every 22.5 degrees.
            float collapseProgress = (age - 110) / 15.0f;
            float r = 3.5f * (1.0f - collapseProgress);
            for (int k = 0; k < 16; k++) {
                double a = k * (Math.PI / 8);
                sl.m_8767_(RING_DUST,
                        c.f_82479_ + Math.cos(a) * r,
                        c.f_82480_ + 0.15,
                        c.f_82481_ + Math.sin(a) * r, 1, 0, 0, 0, 0);
            }
        }
        // Phase 4 (125): final detonation
        if (age == 125) {
            ColorUtil color = new ColorUtil(3841791);
            sl.m_8767_(new CircleExplodeParticleOption(color.red(), color.green(), color.blue(), 5, 1),
                    c.f_82479_, c.f_82480_ + 0.5, c.f_82481_, 0, 0, 0, 0, 0);
            sl.m_8767_(new SphereExplodeParticleOption(color.red(), color.green(), color.blue(), 5, 1),
                    c.f_82479_, c.f_82480_ + 0.5, c.f_82481_, 1, 0, 0, 0, 0);
            sl.m_5594_(null, BlockPos.m_274446_(c),
                    ModSounds.SOUL_EXPLODE.get(), SoundSource.PLAYERS, 2.0F, 0.8F);
            // Scales 3 per potency, e.g. potency 3 gives 29, applied with a radius argument of 5
            // and the same owner-or-fallback source choice as the meteors.
            float blastDmg = 20f + potency * 3f;
            MobUtil.explosionDamage(sl, owner,
                    owner != null ? sl.m_269111_().m_269104_(owner, owner) : sl.m_269111_().m_269425_(),
                    BlockPos.m_274446_(c), 5f, blastDmg);
        }
        // Ticks 126 and 127 run no phase, leaving a short gap after the detonation before removal.
        if (age >= 128) {
            this.m_146870_();
        }
    }

    @Nullable
    private LivingEntity getOwner() {
        // Returns null when no owner was recorded, the level is not a ServerLevel, or the UUID
        // resolves to nothing or to a non-living entity.
        if (ownerUUID == null) return null;
        if (!(m_9236_() instanceof ServerLevel sl)) return null;
        Entity e = sl.m_8791_(ownerUUID);
        return e instanceof LivingEntity le ? le : null;
    }

    @Override protected void m_8097_() {}

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Owner is read only when present, so its absence leaves ownerUUID null; missing int keys
        // read as 0, which also turns the default durationLevel of 1 into 0.
        if (tag.m_128403_("Owner")) ownerUUID = tag.m_128342_("Owner");
        age = tag.m_128451_("Age");
        potency = tag.m_128451_("Potency");
        durationLevel = tag.m_128451_("DurationLevel");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Written only when set, matching the presence check on load.
        if (ownerUUID != null) tag.m_128362_("Owner", ownerUUID);
        tag.m_128405_("Age", age);
        tag.m_128405_("Potency", potency);
        tag.m_128405_("DurationLevel", durationLevel);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return new ClientboundAddEntityPacket(this);
    }
}
