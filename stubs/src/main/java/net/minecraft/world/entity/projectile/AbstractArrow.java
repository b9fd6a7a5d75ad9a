// Stand-in for Minecraft's AbstractArrow: flight with gravity and drag, entity/block hits, damage from speed, crit, knockback, pierce, sticking and pickup.
package net.minecraft.world.entity.projectile;

import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractArrow extends Projectile {
    /** inGround */
    protected boolean f_36703_;
    /** inGroundTime */
    protected int f_36704_;
    /** pickup */
    public Pickup f_36705_ = Pickup.DISALLOWED;
    /** shakeTime */
    public int f_36706_;
    private int f_36697_;
    private double f_36698_ = 2.0D;
    private int f_36699_;
    private boolean crit;
    /**
     * Crit and pierce level are plain fields in this stub, so nothing syncs them to clients;
     * Minecraft keeps both in synched entity data.
     */
    private byte pierceLevel;
    @Nullable
    private BlockPos lastHitBlock;
    @Nullable
    private Set<Integer> f_36701_;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, double x, double y, double z, Level level) {
        this(type, level);
        this.m_6034_(x, y, z);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity shooter, Level level) {
        this(type, shooter.m_20185_(), shooter.m_20188_() - 0.1D, shooter.m_20189_(), level);
        this.m_5602_(shooter);
        if (shooter instanceof Player) {
            this.f_36705_ = Pickup.ALLOWED;
        }
    }

    @Override
    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        super.m_6686_(x, y, z, velocity, inaccuracy);
        this.f_36697_ = 0;
    }

    /** tick: sticks in a block, or flies: hit test along the motion, then drag and gravity. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_213877_()) {
            return;
        }
        boolean noPhysics = this.f_19794_;
        Vec3 v = this.m_20184_();
        if (this.f_19860_ == 0.0F && this.f_19859_ == 0.0F) {
            double h = v.m_165924_();
            this.m_146922_((float) (Mth.m_14136_(v.f_82479_, v.f_82481_) * (180F / Math.PI)));
            this.m_146926_((float) (Mth.m_14136_(v.f_82480_, h) * (180F / Math.PI)));
            this.f_19859_ = this.m_146908_();
            this.f_19860_ = this.m_146909_();
        }
        // This stub makes a stuck arrow fall only when the block at the saved position has become
        // air; Minecraft checks whether the block state has changed and whether there is still
        // collision right around the arrow.
        if (this.f_36703_ && !noPhysics && this.lastHitBlock != null && this.m_9236_().m_8055_(this.lastHitBlock).m_60795_()) {
            // The block it stuck in is gone: it falls again.
            this.f_36703_ = false;
            this.m_20256_(v.m_82542_(this.f_19796_.m_188501_() * 0.2F, this.f_19796_.m_188501_() * 0.2F, this.f_19796_.m_188501_() * 0.2F));
            this.f_36697_ = 0;
        }
        if (this.f_36706_ > 0) {
            --this.f_36706_;
        }
        if (this.f_36703_ && !noPhysics) {
            ++this.f_36704_;
            if (!this.m_9236_().f_46443_) {
                this.m_6901_();
            }
            return;
        }
        this.f_36704_ = 0;
        Vec3 from = this.m_20182_();
        Vec3 to = from.m_82549_(v);
        HitResult hit = this.m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (hit.m_6662_() != HitResult.Type.MISS) {
            to = hit.m_82450_();
        }
        while (!this.m_213877_()) {
            EntityHitResult entityHit = this.m_6351_(from, to);
            if (entityHit != null) {
                hit = entityHit;
            }
            if (hit != null && hit.m_6662_() == HitResult.Type.ENTITY) {
                Entity target = ((EntityHitResult) hit).m_82443_();
                Entity owner = this.m_19749_();
                // This stub drops the hit only when a player would hit their own shooter;
                // Minecraft drops any player-on-player hit that the shooter cannot harm, for
                // example because of team or PvP rules.
                if (target instanceof Player && owner instanceof Player && target == owner) {
                    hit = null;
                    entityHit = null;
                }
            }
            if (hit != null && hit.m_6662_() != HitResult.Type.MISS && !noPhysics) {
                this.m_6532_(hit);
                this.f_19812_ = true;
            }
            if (entityHit == null || this.pierceLevel <= 0) {
                break;
            }
            hit = null;
        }
        if (this.m_213877_() || this.f_36703_) {
            return;
        }
        v = this.m_20184_();
        double nx = this.m_20185_() + v.f_82479_;
        double ny = this.m_20186_() + v.f_82480_;
        double nz = this.m_20189_() + v.f_82481_;
        double h = v.m_165924_();
        this.m_146922_((float) (Mth.m_14136_(v.f_82479_, v.f_82481_) * (180F / Math.PI)));
        this.m_146926_((float) (Mth.m_14136_(v.f_82480_, h) * (180F / Math.PI)));
        this.m_146926_(m_37273_(this.f_19860_, this.m_146909_()));
        this.m_146922_(m_37273_(this.f_19859_, this.m_146908_()));
        float drag = this.m_20069_() ? this.m_6882_() : 0.99F;
        this.m_20256_(v.m_82490_(drag));
        if (!this.m_20068_() && !noPhysics) {
            Vec3 d = this.m_20184_();
            this.m_20334_(d.f_82479_, d.f_82480_ - 0.05D, d.f_82481_);
        }
        this.m_6034_(nx, ny, nz);
    }

    /** tickDespawn: a stuck arrow goes after 1200 ticks. */
    protected void m_6901_() {
        ++this.f_36697_;
        if (this.f_36697_ >= 1200) {
            this.m_146870_();
        }
    }

    /** getWaterInertia */
    protected float m_6882_() {
        return 0.6F;
    }

    /** findHitEntity */
    @Nullable
    protected EntityHitResult m_6351_(Vec3 from, Vec3 to) {
        return ProjectileUtil.m_37304_(this.m_9236_(), this, from, to,
                this.m_20191_().m_82369_(this.m_20184_()).m_82400_(1.0D), this::m_5603_);
    }

    @Override
    protected boolean m_5603_(Entity target) {
        return super.m_5603_(target) && (this.f_36701_ == null || !this.f_36701_.contains(target.m_19879_()));
    }

    /** onHitEntity: damage = ceil(speed x base damage), crits add a random bonus; pierce, knockback, post-hurt effects. */
    @Override
    protected void m_5790_(EntityHitResult result) {
        super.m_5790_(result);
        Entity target = result.m_82443_();
        float speed = (float) this.m_20184_().m_82553_();
        int damage = (int) Math.ceil(Mth.m_14008_(speed * this.f_36698_, 0.0D, Integer.MAX_VALUE));
        if (this.pierceLevel > 0) {
            if (this.f_36701_ == null) {
                this.f_36701_ = new HashSet<>();
            }
            if (this.f_36701_.size() >= this.pierceLevel + 1) {
                this.m_146870_();
                return;
            }
            this.f_36701_.add(target.m_19879_());
        }
        if (this.crit) {
            long bonus = this.f_19796_.m_188503_(damage / 2 + 2);
            damage = (int) Math.min(bonus + (long) damage, Integer.MAX_VALUE);
        }
        Entity owner = this.m_19749_();
        // When the owner is missing, Minecraft uses the arrow itself as the causing entity and
        // also credits an owner that is not living; this stub passes null for both cases, and it
        // never sets the owner's last hurt mob.
        DamageSource source = this.m_269291_().m_269418_(this, owner instanceof LivingEntity le ? le : null);
        int fireBefore = target.m_20094_();
        // Minecraft does not ignite endermen and leaves them untouched after a hit; this stub sets
        // them on fire and handles them like any other target.
        if (this.m_6060_()) {
            target.m_20254_(5);
        }
        if (target.m_6469_(source, (float) damage)) {
            if (target instanceof LivingEntity living) {
                if (this.f_36699_ > 0) {
                    Vec3 push = this.m_20184_().m_82542_(1.0D, 0.0D, 1.0D).m_82541_().m_82490_(this.f_36699_ * 0.6D);
                    if (push.m_82556_() > 0.0D) {
                        // Minecraft scales this push by the target's knockback resistance and
                        // applies it with push, which adds a fixed upward 0.1; this stub calls
                        // knockback and ignores that resistance.
                        living.m_147240_(push.m_82553_(), -push.f_82479_, -push.f_82481_);
                    }
                }
                this.m_7761_(living);
            }
            if (this.pierceLevel <= 0) {
                this.m_146870_();
            }
        } else {
            target.m_7311_(fireBefore);
            this.m_20256_(this.m_20184_().m_82490_(-0.1D));
            this.m_146922_(this.m_146908_() + 180.0F);
            this.f_19859_ += 180.0F;
            if (!this.m_9236_().f_46443_ && this.m_20184_().m_82556_() < 1.0E-7D) {
                if (this.f_36705_ == Pickup.ALLOWED) {
                    this.m_19984_(this.m_7941_(), 0.1F);
                }
                this.m_146870_();
            }
        }
    }

    /** onHitBlock: the arrow stops at the hit point and sticks. */
    @Override
    protected void m_8060_(BlockHitResult result) {
        super.m_8060_(result);
        this.lastHitBlock = result.m_82425_();
        Vec3 d = result.m_82450_().m_82492_(this.m_20185_(), this.m_20186_(), this.m_20189_());
        this.m_20256_(d);
        Vec3 back = d.m_82541_().m_82490_(0.05D);
        this.m_6034_(this.m_20185_() + d.f_82479_ - back.f_82479_, this.m_20186_() + d.f_82480_ - back.f_82480_,
                this.m_20189_() + d.f_82481_ - back.f_82481_);
        this.f_36703_ = true;
        this.f_36706_ = 7;
        this.m_36762_(false);
        this.m_36767_((byte) 0);
        this.f_36701_ = null;
    }

    /** doPostHurtEffects */
    protected void m_7761_(LivingEntity target) {
    }

    /** getPickupItem */
    protected abstract ItemStack m_7941_();

    /** playerTouch: a stuck arrow is picked up by the player when its pickup rule allows. */
    public void m_6123_(Player player) {
        if (this.m_9236_().f_46443_ || !(this.f_36703_ || this.f_19794_) || this.f_36706_ > 0) {
            return;
        }
        boolean taken = switch (this.f_36705_) {
            case ALLOWED -> player.m_150109_().m_36054_(this.m_7941_());
            case CREATIVE_ONLY -> player.m_150110_().f_35937_;
            default -> false;
        };
        if (taken) {
            this.m_146870_();
        }
    }

    /** setBaseDamage */
    public void m_36781_(double damage) {
        this.f_36698_ = damage;
    }

    /** getBaseDamage */
    public double m_36789_() {
        return this.f_36698_;
    }

    /** setKnockback */
    public void m_36735_(int knockback) {
        this.f_36699_ = knockback;
    }

    /** getKnockback */
    public int m_150123_() {
        return this.f_36699_;
    }

    /** setCritArrow */
    public void m_36762_(boolean crit) {
        this.crit = crit;
    }

    /** isCritArrow */
    public boolean m_36792_() {
        return this.crit;
    }

    /** setPierceLevel */
    public void m_36767_(byte level) {
        this.pierceLevel = level;
    }

    /** getPierceLevel */
    public byte m_36796_() {
        return this.pierceLevel;
    }

    /** setEnchantmentEffectsFromEntity: damage from the draw and difficulty, then the shooter's Power, Punch and Flame. */
    public void m_36745_(LivingEntity shooter, float damage) {
        int power = EnchantmentHelper.m_44836_(Enchantments.f_44988_, shooter);
        int punch = EnchantmentHelper.m_44836_(Enchantments.f_44989_, shooter);
        this.m_36781_(damage * 2.0F + this.f_19796_.m_216328_(this.m_9236_().m_46791_().ordinal() * 0.11D, 0.57425D));
        if (power > 0) {
            this.m_36781_(this.m_36789_() + power * 0.5D + 0.5D);
        }
        if (punch > 0) {
            this.m_36735_(punch);
        }
        if (EnchantmentHelper.m_44836_(Enchantments.f_44990_, shooter) > 0) {
            this.m_20254_(100);
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128376_("life", (short) this.f_36697_);
        tag.m_128344_("shake", (byte) this.f_36706_);
        tag.m_128379_("inGround", this.f_36703_);
        tag.m_128344_("pickup", (byte) this.f_36705_.ordinal());
        tag.m_128347_("damage", this.f_36698_);
        tag.m_128379_("crit", this.crit);
        tag.m_128344_("PierceLevel", this.pierceLevel);
        // This stub saves the stuck-in block as HitX/HitY/HitZ coordinates; Minecraft saves that
        // block's state under inBlockState instead.
        if (this.lastHitBlock != null) {
            tag.m_128405_("HitX", this.lastHitBlock.m_123341_());
            tag.m_128405_("HitY", this.lastHitBlock.m_123342_());
            tag.m_128405_("HitZ", this.lastHitBlock.m_123343_());
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.f_36697_ = tag.m_128448_("life");
        this.f_36706_ = tag.m_128445_("shake") & 255;
        this.f_36703_ = tag.m_128471_("inGround");
        if (tag.m_128441_("damage")) {
            this.f_36698_ = tag.m_128459_("damage");
        }
        this.f_36705_ = Pickup.m_36808_(tag.m_128445_("pickup"));
        this.crit = tag.m_128471_("crit");
        this.pierceLevel = tag.m_128445_("PierceLevel");
        if (tag.m_128441_("HitX")) {
            this.lastHitBlock = new BlockPos(tag.m_128451_("HitX"), tag.m_128451_("HitY"), tag.m_128451_("HitZ"));
        }
    }

    public enum Pickup {
        DISALLOWED,
        ALLOWED,
        CREATIVE_ONLY;

        /** byOrdinal */
        public static Pickup m_36808_(int ordinal) {
            if (ordinal < 0 || ordinal >= values().length) {
                ordinal = 0;
            }
            return values()[ordinal];
        }
    }
}
