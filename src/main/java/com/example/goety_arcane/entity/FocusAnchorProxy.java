package com.example.goety_arcane.entity;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A tiny, invulnerable, motionless mob used as an aim anchor. It removes itself once its
 * lifetime runs out, so callers keep it alive by calling {@link #renew()} or
 * {@link #placeAt} again.
 */
public class FocusAnchorProxy extends Mob {

    /** Lifetime in ticks after each renew. */
    public static final int KEEP_ALIVE_TICKS = 60;
    /** Maximum remaining lifetime once {@code sayGoodbye} runs. */
    public static final int GOODBYE_TICKS = 40;

    private int lifeTicks;

    public FocusAnchorProxy(EntityType<? extends FocusAnchorProxy> type, Level level) {
        super(type, level);
        // No physics, no gravity, invulnerable and silent.
        this.f_19794_ = true;
        this.m_20242_(true);
        this.m_20331_(true);
        this.m_20225_(true);
        // Never despawns on its own; lifetime is handled by lifeTicks.
        this.m_21530_();
        this.lifeTicks = KEEP_ALIVE_TICKS;
    }

    protected void m_8099_() {
        // No goals: the anchor stays inert.
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Zero movement speed keeps it in place.
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 10.0)
                .m_22268_(Attributes.f_22279_, 0.0);
    }

    /**
     * Moves the anchor to a position, sets its target if given, renews its lifetime and
     * adds it to the level if it is not already there.
     */
    public void placeAt(ServerLevel level, Vec3 pos, @Nullable LivingEntity forTarget) {
        this.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        this.m_20256_(Vec3.f_82478_);
        if (forTarget != null) this.m_6710_(forTarget);
        renew();
        // Looking it up by UUID keeps a repeat call from adding the same anchor to the level
        // twice.
        if (level.m_8791_(this.m_20148_()) != this) level.m_7967_(this);
    }

    /** Copies the yaw, pitch and head yaw of the given entity. */
    public void faceLike(LivingEntity host) {
        this.m_146922_(host.m_146908_());
        this.m_146926_(host.m_146909_());
        this.f_20885_ = host.f_20885_;
    }

    /**
     * Turns the proxy's head and body toward the target's x/z position at the given y.
     * Straight above or below, only the pitch changes.
     */
    public void aimAt(@Nullable LivingEntity target, double targetEyeY) {
        if (target == null) return;
        double dx = target.m_20185_() - this.m_20185_();
        double dy = targetEyeY - this.m_20188_();
        double dz = target.m_20189_() - this.m_20189_();
        // Straight above or below, atan2 would give a meaningless yaw, so only pitch is set: -90
        // looks up, 90 looks down.
        if (dx == 0.0 && dz == 0.0) {
            this.m_146926_(dy > 0.0 ? -90.0F : 90.0F);
            return;
        }
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        // Pitch is negative when looking up, so the sign is flipped; a target 1 up and 1 across
        // gives -45.
        float pitch = (float) -Math.toDegrees(Math.atan2(dy, horizontal));
        // atan2 measures from the +x axis and Minecraft yaw from +z, hence the 90-degree shift; a
        // target at +z gives 90 - 90 = 0.
        float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
        this.m_146926_(Mth.m_14036_(pitch, -90.0F, 90.0F));
        this.m_146922_(yaw);
        this.f_20885_ = yaw;
        this.f_20883_ = yaw;
    }

    /** Resets the remaining lifetime. */
    public void renew() {
        this.lifeTicks = KEEP_ALIVE_TICKS;
    }

    /**
     * Shortens the remaining lifetime to at most {@link #GOODBYE_TICKS}, stops any item use
     * and empties the offhand. The proxy then removes itself when the lifetime runs out.
     */
    public void sayGoodbye() {
        // Only shortens the lifetime: an anchor with 25 ticks left keeps 25, but one with 60 drops
        // to 40.
        this.lifeTicks = Math.min(this.lifeTicks, GOODBYE_TICKS);
        if (this.m_6117_()) {
            this.m_5810_();
        }
        this.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
    }

    /** @return true once the anchor has been removed. */
    public boolean isGone() {
        return this.m_213877_();
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_) return;
        // Velocity is reset every tick so nothing can push the anchor out of place.
        this.m_20256_(Vec3.f_82478_);
        // Removal happens on the server once the counter reaches zero; the client only mirrors it.
        if (--this.lifeTicks <= 0) this.m_146870_();
    }

    private static final EntityDimensions PROXY_SIZE = EntityDimensions.m_20398_(0.05F, 0.05F);

    /** Entity the proxy counts as its ally. */
    @Nullable
    private LivingEntity host;

    public EntityDimensions m_6972_(Pose pose) { return PROXY_SIZE; }
    protected float m_6431_(Pose pose, EntityDimensions size) { return 0.0F; }
    @Override public boolean m_6469_(DamageSource source, float amount) { return false; }
    public boolean m_6673_(DamageSource source) { return true; }
    public boolean m_6087_() { return false; }
    public boolean m_6094_() { return false; }
    protected boolean m_6125_() { return false; }
    public void m_6043_() { }
    public boolean m_6785_(double distanceToClosestPlayer) { return false; }
    public boolean m_142391_() { return false; }
    protected net.minecraft.sounds.SoundEvent m_7515_() { return null; }

    /** Allied only with itself and its host. */
    @Override
    public boolean m_7307_(Entity entity) {
        // A null host means the proxy counts only itself as an ally.
        return entity == this || entity == host;
    }

    public void setHost(@Nullable LivingEntity player) {
        this.host = player;
    }

    @Nullable
    public LivingEntity host() {
        return host;
    }
}
