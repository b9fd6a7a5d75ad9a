/*
 * Spawns a short-lived strike entity that drops 6 blocks onto a ground point over four ticks,
 * fires a fan of stomp spell casts there on landing, then detonates six ticks later and removes
 * itself at age 12. The static create method records owner, potency and both endpoints. The update
 * method moves the entity down that vertical line and calls triggerStomp and triggerShockwave at
 * fixed ages. triggerStomp uses a temporary FocusAnchorProxy placed at the impact point as the
 * caster. Age, owner and both positions are saved to NBT, so a reloaded strike continues from the
 * same tick.
 */
package com.example.goety_arcane.entity;

import com.Polarice3.Goety.client.particles.CircleExplodeParticleOption;
import com.Polarice3.Goety.client.particles.SphereExplodeParticleOption;
import com.Polarice3.Goety.init.ModSounds;
import com.Polarice3.Goety.utils.ColorUtil;
import com.Polarice3.Goety.utils.MobUtil;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;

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
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public class GeomStompStrike extends Entity {
    private static final DustParticleOptions WARN_DUST =
            new DustParticleOptions(new Vector3f(0.1f, 0.45f, 1.0f), 1.2f);
    private static final DustParticleOptions TRAIL_DUST =
            new DustParticleOptions(new Vector3f(0.4f, 0.85f, 1.0f), 1.6f);

    /**
     * Length of the descent in ticks, and also the age at which the stomp fires, because the dive
     * and impact checks overlap on that tick.
     */
    private static final int DIVE_TICKS = 4;
    /**
     * Gap after impact before the explosion, so the shockwave lands at age 10.
     */
    private static final int SHOCKWAVE_DELAY = 6;
    /**
     * Removal age; ages 11 and 12 run no phase before removal at 12.
     */
    private static final int TOTAL_LIFE = 12;

    private int age = 0;
    private int potency = 0;
    @Nullable
    private UUID ownerUUID;
    /**
     * These zero vectors remain only if neither create nor an NBT load sets them.
     */
    private Vec3 startPos = Vec3.f_82478_;
    private Vec3 targetGround = Vec3.f_82478_;

    public GeomStompStrike(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    /**
     * Needs a non-null owner, because its UUID is read at once; if instance creation fails,
     * nothing spawns and no error is raised.
     */
    public static void create(ServerLevel level, LivingEntity owner, Vec3 groundPos, int potency) {
        GeomStompStrike strike = ModEntities.GEOM_STOMP_STRIKE.get().m_20615_(level);
        if (strike == null) return;
        strike.ownerUUID = owner.m_20148_();
        strike.potency = potency;
        strike.targetGround = groundPos;
        // The start point sits 6 blocks straight above the target, and the dive interpolates down
        // from it.
        strike.startPos = groundPos.m_82520_(0, 6, 0);
        strike.m_146884_(strike.startPos);
        level.m_7967_(strike);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) return;
        if (!(m_9236_() instanceof ServerLevel sl)) return;
        age++;

        // phase 1: dive (age 1 to DIVE_TICKS)
        if (age <= DIVE_TICKS) {
            // Progress steps 0.25, 0.5, 0.75 and 1 over ages 1 to 4, e.g. with ground y 64 and
            // start y 70 the entity sits at 68.5, 67, 65.5 and 64.
            float progress = age / (float) DIVE_TICKS;
            double curY = startPos.f_82480_ + (targetGround.f_82480_ - startPos.f_82480_) * progress;
            // x and z stay pinned to the target on each dive tick; only y follows the descent.
            this.m_6034_(targetGround.f_82479_, curY, targetGround.f_82481_);
            // trail particles
            sl.m_8767_(TRAIL_DUST, m_20185_(), m_20186_(), m_20189_(), 6, 0.2, 0.2, 0.2, 0.02);
            sl.m_8767_(ParticleTypes.f_123797_, m_20185_(), m_20186_(), m_20189_(), 3, 0.1, 0.1, 0.1, 0.05);

            // warning ring on ground
            for (int k = 0; k < 24; k++) {
                double a = k * (Math.PI * 2 / 24);
                double px = targetGround.f_82479_ + Math.cos(a) * 3.0;
                double pz = targetGround.f_82481_ + Math.sin(a) * 3.0;
                sl.m_8767_(WARN_DUST, px, targetGround.f_82480_ + 0.15, pz, 1, 0, 0, 0, 0);
            }
        }

        // phase 2: impact (age == DIVE_TICKS)
        if (age == DIVE_TICKS) {
            m_146884_(targetGround);
            triggerStomp(sl);
        }

        // phase 3: shockwave (SHOCKWAVE_DELAY ticks after impact)
        if (age == DIVE_TICKS + SHOCKWAVE_DELAY) {
            triggerShockwave(sl);
        }

        if (age >= TOTAL_LIFE) {
            this.m_146870_();
        }
    }

    private void triggerStomp(ServerLevel sl) {
        LivingEntity owner = getOwner();
        // Spawned 0.5 above the ground with the owner as host, which is null when the owner cannot
        // be resolved.
        FocusAnchorProxy proxy = new FocusAnchorProxy(ModEntities.FOCUS_ANCHOR_PROXY.get(), sl);
        proxy.m_6034_(targetGround.f_82479_, targetGround.f_82480_ + 0.5, targetGround.f_82481_);
        proxy.setHost(owner);
        sl.m_7967_(proxy);

        AbstractSpell stomp = SpellRegistry.STOMP_SPELL.get();
        // Five plus potency, capped at 10, e.g. potency 2 casts at level 7 and potency 5 or more
        // at level 10.
        int spellLevel = Math.min(10, 5 + potency);
        // Six casts at yaw 0, 60, ..., 300 with pitch 0 fan the stomp around the full circle; each
        // yaw field on the proxy gets the same value before each cast.
        for (int k = 0; k < 6; k++) {
            float yaw = k * 60f;
            proxy.m_146922_(yaw);
            proxy.m_146926_(0f);
            proxy.f_20883_ = yaw;
            proxy.f_20885_ = yaw;
            stomp.onCast(sl, spellLevel, proxy, CastSource.MOB, MagicData.getPlayerMagicData(proxy));
        }
        // Removed within the same call, right after the last cast, so the proxy exists only for
        // these six casts.
        proxy.m_146870_();

        sl.m_5594_(null, BlockPos.m_274446_(targetGround),
                ModSounds.HAMMER_IMPACT.get(), SoundSource.PLAYERS, 1.2F, 1.0F);
        // impact particles
        for (int i = 0; i < 20; i++) {
            sl.m_8767_(ParticleTypes.f_123796_,
                    targetGround.f_82479_, targetGround.f_82480_ + 0.2, targetGround.f_82481_,
                    1, 0.5, 0.1, 0.5, 0.1);
        }
    }

    private void triggerShockwave(ServerLevel sl) {
        LivingEntity owner = getOwner();
        ColorUtil colorUtil = new ColorUtil(1740031);
        sl.m_8767_(new CircleExplodeParticleOption(colorUtil.red(), colorUtil.green(), colorUtil.blue(), 4, 1),
                targetGround.f_82479_, targetGround.f_82480_ + 0.5, targetGround.f_82481_, 0, 0, 0, 0, 0);
        sl.m_8767_(new SphereExplodeParticleOption(colorUtil.red(), colorUtil.green(), colorUtil.blue(), 4, 1),
                targetGround.f_82479_, targetGround.f_82480_ + 0.5, targetGround.f_82481_, 1, 0, 0, 0, 0);
        sl.m_5594_(null, BlockPos.m_274446_(targetGround),
                ModSounds.SOUL_EXPLODE.get(), SoundSource.PLAYERS, 1.5F, 1.0F);
        // Ten plus 2 per potency, e.g. potency 3 gives 16, with a radius argument of 4 centered on
        // the target block; without an owner, the source is built without any entity argument.
        float damage = 10f + potency * 2f;
        MobUtil.explosionDamage(sl, owner,
                owner != null ? sl.m_269111_().m_269104_(owner, owner) : sl.m_269111_().m_269425_(),
                BlockPos.m_274446_(targetGround), 4f, damage);
    }

    @Nullable
    private LivingEntity getOwner() {
        // Resolved fresh for both the stomp and the shockwave; returns null if no UUID was stored,
        // the level is not a ServerLevel, or the UUID points at nothing living.
        if (ownerUUID == null) return null;
        if (!(m_9236_() instanceof ServerLevel sl)) return null;
        Entity e = sl.m_8791_(ownerUUID);
        return e instanceof LivingEntity le ? le : null;
    }

    @Override protected void m_8097_() {}

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128403_("Owner")) ownerUUID = tag.m_128342_("Owner");
        age = tag.m_128451_("Age");
        potency = tag.m_128451_("Potency");
        // Only the X key is checked before all three coordinates are read; without it the previous
        // value, zero by default, stays.
        if (tag.m_128441_("TX")) targetGround = new Vec3(tag.m_128459_("TX"), tag.m_128459_("TY"), tag.m_128459_("TZ"));
        if (tag.m_128441_("SX")) startPos = new Vec3(tag.m_128459_("SX"), tag.m_128459_("SY"), tag.m_128459_("SZ"));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Written only when set, matching the presence check on load.
        if (ownerUUID != null) tag.m_128362_("Owner", ownerUUID);
        tag.m_128405_("Age", age);
        tag.m_128405_("Potency", potency);
        tag.m_128347_("TX", targetGround.f_82479_);
        tag.m_128347_("TY", targetGround.f_82480_);
        tag.m_128347_("TZ", targetGround.f_82481_);
        tag.m_128347_("SX", startPos.f_82479_);
        tag.m_128347_("SY", startPos.f_82480_);
        tag.m_128347_("SZ", startPos.f_82481_);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return new ClientboundAddEntityPacket(this);
    }
}
