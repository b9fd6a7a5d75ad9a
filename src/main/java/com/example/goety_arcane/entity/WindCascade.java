/*
 * A ground-running wind blade that hits each enemy once. spawn flattens the caster's look
 * direction and optionally rotates it to make side blades. It places each blade one block ahead of
 * the caster with a constant velocity. On each server tick a blade steps by that velocity and
 * shows particles. It damages and lifts living entities near its box that are not the owner or the
 * owner's allies and that it has not hit before. After LIFETIME ticks it removes itself. The owner
 * is looked up again by UUID on every tick.
 */
package com.example.goety_arcane.entity;

import com.Polarice3.Goety.utils.MobUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySelector;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A wind blade that runs along the ground from its caster for one second, cutting and lifting
 * every enemy within its radius once. The three-line form sends two more blades 25 degrees to
 * either side.
 */
public class WindCascade extends Entity {
    /**
     * 20 ticks at SPEED 1.0 block per tick means each blade covers about 20 blocks before it
     * vanishes.
     */
    private static final int LIFETIME = 20;
    private static final double SPEED = 1.0D;
    private static final double SIDE_ANGLE = Math.toRadians(25.0D);

    private float damage;
    private float radius = 1.0F;
    private int age;
    @Nullable
    private UUID ownerUUID;
    /**
     * UUIDs of entities this blade has already hit, so a target is hurt once per blade, though
     * each of three blades can hit it. The set is not saved, so a reloaded blade could hit the
     * same targets again.
     */
    private final Set<UUID> struck = new HashSet<>();

    public WindCascade(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    public static void spawn(ServerLevel level, LivingEntity caster, float damage, float radius, boolean threeLines) {
        Vec3 look = caster.m_20154_();
        Vec3 flat = new Vec3(look.f_82479_, 0.0D, look.f_82481_);
        // When the caster looks almost straight up or down, the horizontal part has a squared
        // length under 1e-4 and cannot be normalised, so the blade falls back to +Z.
        flat = flat.m_82556_() < 1.0E-4D ? new Vec3(0.0D, 0.0D, 1.0D) : flat.m_82541_();
        double[] angles = threeLines ? new double[]{-SIDE_ANGLE, 0.0D, SIDE_ANGLE} : new double[]{0.0D};
        for (double angle : angles) {
            double cos = Math.cos(angle), sin = Math.sin(angle);
            // Rotation of the flat direction about the vertical axis. For flat (0,0,1) and +25
            // degrees, dir is (-sin25, 0, cos25), about (-0.423, 0, 0.906). The result stays unit
            // length.
            Vec3 dir = new Vec3(flat.f_82479_ * cos - flat.f_82481_ * sin, 0.0D, flat.f_82479_ * sin + flat.f_82481_ * cos);
            WindCascade cascade = ModEntities.WIND_CASCADE.get().m_20615_(level);
            // If the factory yields no entity, the whole spawn stops, and no blades are made after
            // that point.
            if (cascade == null) return;
            cascade.ownerUUID = caster.m_20148_();
            cascade.damage = damage;
            cascade.radius = radius;
            // Each blade starts one block from the caster's feet along its own direction, so the
            // three blades already fan apart at spawn.
            cascade.m_146884_(caster.m_20182_().m_82549_(dir));
            cascade.m_20256_(dir.m_82490_(SPEED));
            level.m_7967_(cascade);
        }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // The client only runs the base tick; movement, particles and hits all happen on the
        // server.
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;
        // The position is moved directly by the stored velocity, so the blade keeps a straight,
        // constant course at its spawn height.
        this.m_146884_(this.m_20182_().m_82549_(this.m_20184_()));
        Vec3 c = this.m_20182_();
        sl.m_8767_(ParticleTypes.f_123796_, c.f_82479_, c.f_82480_ + 0.2D, c.f_82481_, 2, 0.2D, 0.1D, 0.2D, 0.0D);

        LivingEntity owner = this.getOwner();
        // The search box is the blade's bounding box grown by radius on every side. The filter
        // leaves out the owner, dead entities, entities the library selector rejects and entities
        // already struck. Allies are left out only while the owner can be found.
        List<LivingEntity> hit = sl.m_6443_(LivingEntity.class, this.m_20191_().m_82400_(this.radius),
                le -> le != owner && le.m_6084_() && EntitySelector.f_20406_.test(le)
                        && (owner == null || !MobUtil.areAllies(owner, le)) && !this.struck.contains(le.m_20148_()));
        for (LivingEntity le : hit) {
            this.struck.add(le.m_20148_());
            // With a living owner, the damage source names this blade and the owner, so the hit is
            // credited to the caster. Otherwise a plain source is used.
            le.m_6469_(owner != null ? sl.m_269111_().m_269104_(this, owner) : sl.m_269111_().m_269425_(), this.damage);
            // Adds 0.6 to the target's upward velocity on top of its current motion.
            le.m_20256_(le.m_20184_().m_82520_(0.0D, 0.6D, 0.0D));
        }
        // age rises after the hit pass, so a blade gets exactly 20 passes: ticks with age 0 to 19
        // before removal.
        if (++this.age >= LIFETIME) {
            this.m_146870_();
        }
    }

    @Nullable
    private LivingEntity getOwner() {
        // Returns null on the client, when no owner was set, when the UUID matches no loaded
        // entity, or when that entity is not living.
        if (this.ownerUUID == null || !(this.m_9236_() instanceof ServerLevel sl)) return null;
        Entity e = sl.m_8791_(this.ownerUUID);
        return e instanceof LivingEntity le ? le : null;
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128403_("Owner")) this.ownerUUID = tag.m_128342_("Owner");
        this.damage = tag.m_128457_("Damage");
        // A tag without Radius reads as 0, which shrinks the hit search to the bare bounding box.
        this.radius = tag.m_128457_("Radius");
        this.age = tag.m_128451_("Age");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (this.ownerUUID != null) tag.m_128362_("Owner", this.ownerUUID);
        tag.m_128350_("Damage", this.damage);
        tag.m_128350_("Radius", this.radius);
        tag.m_128405_("Age", this.age);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return new ClientboundAddEntityPacket(this);
    }
}
