// Stand-in for Minecraft's ItemEntity: a dropped stack lying in the level, with pickup delay, age/despawn, falling and player pickup.
package net.minecraft.world.entity.item;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ItemEntity extends net.minecraft.world.entity.Entity {
    private static final int LIFETIME = 6000;
    private static final int INFINITE_PICKUP_DELAY = 32767;
    private static final int INFINITE_LIFETIME = -32768;

    private ItemStack item = ItemStack.f_41583_;
    /** age */
    private int f_31985_;
    /** pickupDelay */
    private int f_31986_;
    private int f_31987_ = 5;
    @Nullable
    private UUID f_31988_;
    @Nullable
    private UUID f_31989_;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(level, x, y, z, stack, level.f_46441_.m_188500_() * 0.2D - 0.1D, 0.2D, level.f_46441_.m_188500_() * 0.2D - 0.1D);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) {
        this(EntityType.f_20461_, level);
        this.m_6034_(x, y, z);
        this.m_20334_(dx, dy, dz);
        this.m_32045_(stack);
    }

    /**
     * Defines no synched data. Minecraft registers the item stack here so clients can see it,
     * while this stub keeps the stack only in a field.
     */
    @Override
    protected void m_8097_() {
    }

    /** getItem */
    public ItemStack m_32055_() {
        return this.item;
    }

    /** setItem */
    public void m_32045_(ItemStack stack) {
        this.item = stack;
    }

    /** setPickUpDelay */
    public void m_32010_(int ticks) {
        this.f_31986_ = ticks;
    }

    /** setDefaultPickUpDelay: 10 ticks. */
    public void m_32060_() {
        this.f_31986_ = 10;
    }

    /** Plain-name alias of m_32060_ (event/TrialBattleHandler). */
    public void setDefaultPickUpDelay() {
        this.m_32060_();
    }

    /** setNoPickUpDelay */
    public void m_32061_() {
        this.f_31986_ = 0;
    }

    /** setNeverPickUp */
    public void m_32062_() {
        this.f_31986_ = INFINITE_PICKUP_DELAY;
    }

    /** hasPickUpDelay */
    public boolean m_32063_() {
        return this.f_31986_ > 0;
    }

    /** setExtendedLifetime: lives 5 minutes longer (age starts at -6000). */
    public void m_32064_() {
        this.f_31985_ = -6000;
    }

    /** setUnlimitedLifetime */
    public void m_149678_() {
        this.f_31985_ = INFINITE_LIFETIME;
    }

    /** getAge */
    public int m_32059_() {
        return this.f_31985_;
    }

    /** setThrower */
    public void m_32052_(@Nullable UUID thrower) {
        this.f_31988_ = thrower;
    }

    /** setTarget: only this player may pick it up. */
    public void m_266426_(@Nullable UUID target) {
        this.f_31989_ = target;
    }

    /** tick: pickup delay counts down, falls and slides on the floor, despawns at age 6000. */
    @Override
    public void m_8119_() {
        if (this.item.m_41619_()) {
            this.m_146870_();
            return;
        }
        super.m_8119_();
        if (this.f_31986_ > 0 && this.f_31986_ != INFINITE_PICKUP_DELAY) {
            --this.f_31986_;
        }
        if (!this.m_20068_()) {
            this.m_20256_(this.m_20184_().m_82520_(0.0D, -0.04D, 0.0D));
        }
        Vec3 mv = this.m_20184_();
        if (!this.m_20096_() || mv.f_82479_ * mv.f_82479_ + mv.f_82481_ * mv.f_82481_ > 1.0E-5F || (this.f_19797_ + this.m_19879_()) % 4 == 0) {
            this.m_6478_(MoverType.SELF, this.m_20184_());
            // Ground friction is fixed at 0.6. Minecraft reads the friction of the block below, so
            // an item slides further on ice there.
            float friction = this.m_20096_() ? 0.6F * 0.98F : 0.98F;
            this.m_20256_(this.m_20184_().m_82542_(friction, 0.98D, friction));
            if (this.m_20096_()) {
                Vec3 v = this.m_20184_();
                if (v.f_82480_ < 0.0D) {
                    this.m_20256_(v.m_82542_(1.0D, -0.5D, 1.0D));
                }
            }
        }
        if (this.f_31985_ != INFINITE_LIFETIME) {
            ++this.f_31985_;
        }
        // Despawns at a fixed age of 6000. Forge instead compares the age with a per-entity
        // lifespan taken from the item.
        if (!this.m_9236_().f_46443_ && this.f_31985_ >= LIFETIME) {
            this.m_146870_();
        }
    }

    /** playerTouch: picked up when the delay is over, it is for this player (or anyone) and it fits. */
    public void m_6123_(Player player) {
        if (this.m_9236_().f_46443_ || this.f_31986_ != 0) {
            return;
        }
        if (this.f_31989_ != null && !this.f_31989_.equals(player.m_20148_())) {
            return;
        }
        // Unlike Minecraft, a successful add triggers no take animation and no pickup stat.
        player.m_150109_().m_36054_(this.item);
        if (this.item.m_41619_()) {
            this.m_146870_();
        }
    }

    /** hurt: fire, lava and explosions wear the item down; 5 health. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Minecraft also ignores damage that the item itself resists, such as fire for netherite.
        // This stub does not check that.
        if (this.m_6673_(source) || this.m_9236_().f_46443_) {
            return false;
        }
        this.m_5834_();
        this.f_31987_ = (int) (this.f_31987_ - amount);
        if (this.f_31987_ <= 0) {
            this.m_146870_();
        }
        return true;
    }

    /** isAttackable */
    @Override
    public boolean m_6097_() {
        return false;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128376_("Health", (short) this.f_31987_);
        tag.m_128376_("Age", (short) this.f_31985_);
        tag.m_128376_("PickupDelay", (short) this.f_31986_);
        if (this.f_31988_ != null) {
            tag.m_128362_("Thrower", this.f_31988_);
        }
        if (this.f_31989_ != null) {
            tag.m_128362_("Owner", this.f_31989_);
        }
        if (!this.item.m_41619_()) {
            tag.m_128365_("Item", this.item.m_41739_(new CompoundTag()));
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        this.f_31987_ = tag.m_128448_("Health");
        this.f_31985_ = tag.m_128448_("Age");
        if (tag.m_128441_("PickupDelay")) {
            this.f_31986_ = tag.m_128448_("PickupDelay");
        }
        if (tag.m_128403_("Thrower")) {
            this.f_31988_ = tag.m_128342_("Thrower");
        }
        if (tag.m_128403_("Owner")) {
            this.f_31989_ = tag.m_128342_("Owner");
        }
        this.m_32045_(ItemStack.m_41712_(tag.m_128469_("Item")));
        if (this.item.m_41619_()) {
            this.m_146870_();
        }
    }
}
