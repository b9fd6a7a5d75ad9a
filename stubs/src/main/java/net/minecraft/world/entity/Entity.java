// Stand-in for Minecraft's Entity: position, rotation, velocity, box, ticking, flat-floor movement, data and saving.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID f_19820_;
    protected final RandomSource f_19796_ = RandomSource.m_216327_();
    protected final SynchedEntityData f_19804_;
    public int f_19797_;
    public int f_19802_;
    public float f_19789_;
    public boolean f_19794_;
    public boolean f_19811_;
    public boolean f_19812_;
    public boolean f_19862_;
    public boolean f_19863_;
    public boolean f_19864_;
    public double f_19854_;
    public double f_19855_;
    public double f_19856_;
    public float f_19859_;
    public float f_19860_;

    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private AABB bb;
    private EntityDimensions dimensions;
    private float eyeHeight;
    private boolean onGround;
    @Nullable
    private RemovalReason removalReason;
    private boolean silent;
    private boolean noGravity;
    private boolean invulnerable;
    private boolean invisible;
    private boolean glowingTag;
    private boolean shiftKeyDown;
    private int remainingFireTicks;
    private int ticksFrozen;
    private boolean isInPowderSnow;
    @Nullable
    private Component customName;
    private final Set<String> tags = new HashSet<>();
    private CompoundTag persistentData;
    @Nullable
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();

    /**
     * Registers none of the game's own synched values (shared flags, air, custom name) before
     * m_8097_, so invisible, silent, no gravity and the rest are plain fields here rather than
     * synched data.
     */
    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.f_19820_ = UUID.randomUUID();
        this.dimensions = type.m_20680_();
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
        this.m_6034_(0.0D, 0.0D, 0.0D);
        this.eyeHeight = this.m_6380_(Pose.STANDING, this.dimensions);
    }

    // ---- identity ----

    /** getType */
    public EntityType<?> m_6095_() {
        return this.type;
    }

    /** level() */
    public Level m_9236_() {
        return this.level;
    }

    /** Plain-name alias of m_9236_. */
    public Level level() {
        return this.m_9236_();
    }

    /** setLevel (when the entity changes dimension) */
    public void m_284535_(Level level) {
        this.level = level;
    }

    /** getId */
    public int m_19879_() {
        return this.id;
    }

    /** setId */
    public void m_20234_(int id) {
        this.id = id;
    }

    /** getUUID */
    public UUID m_20148_() {
        return this.f_19820_;
    }

    /** Plain-name alias of m_20148_. */
    public UUID getUUID() {
        return this.m_20148_();
    }

    /** setUUID */
    public void m_20084_(UUID uuid) {
        this.f_19820_ = uuid;
    }

    /** getStringUUID */
    public String m_20149_() {
        return this.f_19820_.toString();
    }

    /** getRandom */
    public RandomSource m_217043_() {
        return this.f_19796_;
    }

    /** Plain-name alias of m_217043_. */
    public RandomSource getRandom() {
        return this.m_217043_();
    }

    /** getEntityData */
    public SynchedEntityData m_20088_() {
        return this.f_19804_;
    }

    /** defineSynchedData: called from the constructor. */
    protected abstract void m_8097_();

    /** onSyncedDataUpdated: called by SynchedEntityData when a value changes. */
    public void m_7350_(EntityDataAccessor<?> key) {
    }

    /** handleEntityEvent: reached through Level.broadcastEntityEvent. */
    public void m_7822_(byte id) {
    }

    /** damageSources */
    public DamageSources m_269291_() {
        return this.level.m_269111_();
    }

    // ---- position ----

    public double m_20185_() {
        return this.x;
    }

    public double m_20186_() {
        return this.y;
    }

    public double m_20189_() {
        return this.z;
    }

    public double getX() {
        return this.m_20185_();
    }

    public double getY() {
        return this.m_20186_();
    }

    public double getZ() {
        return this.m_20189_();
    }

    /** getX(scale): a point across the box width. */
    public double m_20165_(double scale) {
        return this.x + this.m_20205_() * scale;
    }

    /** getY(scale): a point up the box height. */
    public double m_20227_(double scale) {
        return this.y + this.m_20206_() * scale;
    }

    /** getZ(scale) */
    public double m_20246_(double scale) {
        return this.z + this.m_20205_() * scale;
    }

    /** getRandomX */
    public double m_20208_(double scale) {
        return this.m_20165_((2.0D * this.f_19796_.m_188500_() - 1.0D) * scale);
    }

    /** getRandomY */
    public double m_20187_() {
        return this.m_20227_(this.f_19796_.m_188500_());
    }

    /** getRandomZ */
    public double m_20262_(double scale) {
        return this.m_20246_((2.0D * this.f_19796_.m_188500_() - 1.0D) * scale);
    }

    /** getEyeY */
    public double m_20188_() {
        return this.y + this.eyeHeight;
    }

    /** getEyeHeight */
    public float m_20192_() {
        return this.eyeHeight;
    }

    /** getEyeHeight(pose, dimensions) */
    protected float m_6380_(Pose pose, EntityDimensions dimensions) {
        return dimensions.f_20378_ * 0.85F;
    }

    /** position */
    public Vec3 m_20182_() {
        return new Vec3(this.x, this.y, this.z);
    }

    /** blockPosition */
    public BlockPos m_20183_() {
        return new BlockPos((int) Math.floor(this.x), (int) Math.floor(this.y), (int) Math.floor(this.z));
    }

    /** getEyePosition */
    public Vec3 m_146892_() {
        return new Vec3(this.x, this.m_20188_(), this.z);
    }

    /** getEyePosition(partialTick) */
    public Vec3 m_20299_(float partialTick) {
        double px = this.f_19854_ + (this.x - this.f_19854_) * partialTick;
        double py = this.f_19855_ + (this.y - this.f_19855_) * partialTick + this.eyeHeight;
        double pz = this.f_19856_ + (this.z - this.f_19856_) * partialTick;
        return new Vec3(px, py, pz);
    }

    /** getPosition(partialTick) */
    public Vec3 m_20318_(float partialTick) {
        return new Vec3(this.f_19854_ + (this.x - this.f_19854_) * partialTick,
                this.f_19855_ + (this.y - this.f_19855_) * partialTick,
                this.f_19856_ + (this.z - this.f_19856_) * partialTick);
    }

    /** setPos: moves and rebuilds the box. */
    public void m_6034_(double x, double y, double z) {
        this.m_20343_(x, y, z);
        this.bb = this.dimensions.m_20384_(x, y, z);
    }

    /** Plain-name alias of m_6034_. */
    public void setPos(double x, double y, double z) {
        this.m_6034_(x, y, z);
    }

    /** setPos(Vec3) */
    public void m_146884_(Vec3 pos) {
        this.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    /** setPosRaw */
    public void m_20343_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** moveTo(x, y, z, yRot, xRot): also resets the old position. */
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        this.m_6034_(x, y, z);
        this.f_19854_ = x;
        this.f_19855_ = y;
        this.f_19856_ = z;
        this.m_146922_(yRot);
        this.m_146926_(xRot);
        this.f_19859_ = yRot;
        this.f_19860_ = xRot;
    }

    /** moveTo(BlockPos, yRot, xRot): the block's bottom centre. */
    public void m_20035_(BlockPos pos, float yRot, float xRot) {
        this.m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D, yRot, xRot);
    }

    /** moveTo(x, y, z) */
    public void m_6027_(double x, double y, double z) {
        this.m_7678_(x, y, z, this.yRot, this.xRot);
    }

    /** teleportTo(x, y, z) */
    public void m_6021_(double x, double y, double z) {
        this.m_7678_(x, y, z, this.yRot, this.xRot);
    }

    /** Plain-name alias of m_6021_. */
    public void teleportTo(double x, double y, double z) {
        this.m_6021_(x, y, z);
    }

    /** setOldPosAndRot */
    public void m_146867_() {
        this.f_19854_ = this.x;
        this.f_19855_ = this.y;
        this.f_19856_ = this.z;
        this.f_19859_ = this.yRot;
        this.f_19860_ = this.xRot;
    }

    // ---- rotation ----

    public float m_146908_() {
        return this.yRot;
    }

    public float m_146909_() {
        return this.xRot;
    }

    public float getYRot() {
        return this.m_146908_();
    }

    public float getXRot() {
        return this.m_146909_();
    }

    public void m_146922_(float yRot) {
        if (Float.isFinite(yRot)) {
            this.yRot = yRot;
        }
    }

    public void m_146926_(float xRot) {
        if (Float.isFinite(xRot)) {
            this.xRot = xRot;
        }
    }

    /** setRot */
    public void m_19915_(float yRot, float xRot) {
        this.m_146922_(yRot % 360.0F);
        this.m_146926_(xRot % 360.0F);
    }

    /** getYHeadRot */
    public float m_6080_() {
        return 0.0F;
    }

    /** setYHeadRot */
    public void m_5616_(float rot) {
    }

    /** setYBodyRot */
    public void m_5618_(float rot) {
    }

    /** getLookAngle */
    public Vec3 m_20154_() {
        return this.m_20171_(this.m_146909_(), this.m_146908_());
    }

    /** getViewVector(partialTick) */
    public Vec3 m_20252_(float partialTick) {
        // Ignores partialTick and uses the current rotation; the game lerps from the old rotation
        // unless partialTick is 1.
        return this.m_20171_(this.m_146909_(), this.m_146908_());
    }

    /** calculateViewVector */
    protected final Vec3 m_20171_(float xRot, float yRot) {
        float f = xRot * ((float) Math.PI / 180F);
        float f1 = -yRot * ((float) Math.PI / 180F);
        float f2 = (float) Math.cos(f1);
        float f3 = (float) Math.sin(f1);
        float f4 = (float) Math.cos(f);
        float f5 = (float) Math.sin(f);
        return new Vec3(f3 * f4, -f5, f2 * f4);
    }

    // ---- velocity and box ----

    /** getDeltaMovement */
    public Vec3 m_20184_() {
        return this.deltaMovement;
    }

    /** setDeltaMovement */
    public void m_20256_(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void m_20334_(double x, double y, double z) {
        this.m_20256_(new Vec3(x, y, z));
    }

    /** push(x, y, z) */
    public void m_5997_(double x, double y, double z) {
        this.m_20256_(this.deltaMovement.m_82520_(x, y, z));
        this.f_19812_ = true;
    }

    /** push(Entity): the two entities move apart. */
    public void m_7334_(Entity other) {
        double dx = other.x - this.x;
        double dz = other.z - this.z;
        double d = Math.max(Math.abs(dx), Math.abs(dz));
        if (d >= 0.01D) {
            d = Math.sqrt(d);
            dx /= d;
            dz /= d;
            double f = Math.min(1.0D, 1.0D / d) * 0.05D;
            dx *= f;
            dz *= f;
            if (this.m_6094_()) {
                this.m_5997_(-dx, 0.0D, -dz);
            }
            if (other.m_6094_()) {
                other.m_5997_(dx, 0.0D, dz);
            }
        }
    }

    /** getBoundingBox */
    public AABB m_20191_() {
        return this.bb;
    }

    /** setBoundingBox */
    public void m_20011_(AABB box) {
        this.bb = box;
    }

    /** getDimensions(pose) */
    public EntityDimensions m_6972_(Pose pose) {
        return this.type.m_20680_();
    }

    /** refreshDimensions */
    public void m_6210_() {
        this.dimensions = this.m_6972_(Pose.STANDING);
        this.eyeHeight = this.m_6380_(Pose.STANDING, this.dimensions);
        this.bb = this.dimensions.m_20384_(this.x, this.y, this.z);
    }

    /** getBbWidth */
    public float m_20205_() {
        return this.dimensions.f_20377_;
    }

    /** getBbHeight */
    public float m_20206_() {
        return this.dimensions.f_20378_;
    }

    /** onGround */
    public boolean m_20096_() {
        return this.onGround;
    }

    /** setOnGround */
    public void m_6853_(boolean onGround) {
        this.onGround = onGround;
    }

    /**
     * move: moves the box by the motion; blocks that stop this entity (Block.stopsEntity: any but air,
     * unless the block says otherwise) stop it: the flat floor, and whatever Level's block map holds.
     * Entities with noPhysics (f_19794_) pass through.
     */
    public void m_6478_(MoverType type, Vec3 motion) {
        if (this.f_19794_) {
            this.m_6034_(this.x + motion.f_82479_, this.y + motion.f_82480_, this.z + motion.f_82481_);
            return;
        }
        double dx = motion.f_82479_;
        double dy = motion.f_82480_;
        double dz = motion.f_82481_;
        AABB box = this.bb;
        double mdy = this.clipAxis(box, 1, dy);
        box = box.m_82386_(0.0D, mdy, 0.0D);
        double mdx = this.clipAxis(box, 0, dx);
        box = box.m_82386_(mdx, 0.0D, 0.0D);
        double mdz = this.clipAxis(box, 2, dz);
        box = box.m_82386_(0.0D, 0.0D, mdz);
        this.bb = box;
        this.m_20343_((box.f_82288_ + box.f_82291_) / 2.0D, box.f_82289_, (box.f_82290_ + box.f_82293_) / 2.0D);
        this.f_19862_ = mdx != dx || mdz != dz;
        this.f_19863_ = mdy != dy;
        // onGround only changes when there is vertical motion, where the game sets it on every
        // move.
        if (dy != 0.0D) {
            this.onGround = this.f_19863_ && dy < 0.0D;
        }
        Vec3 v = this.deltaMovement;
        if (mdx != dx || mdz != dz || mdy != dy) {
            this.deltaMovement = new Vec3(mdx != dx ? 0.0D : v.f_82479_, mdy != dy ? 0.0D : v.f_82480_, mdz != dz ? 0.0D : v.f_82481_);
        }
        if (this.onGround) {
            float fell = this.f_19789_;
            this.f_19789_ = 0.0F;
            if (fell > 0.0F && !this.level.f_46443_) {
                // Fall damage is applied directly here; the game routes it through the block
                // landed on.
                this.m_142535_(fell, 1.0F, this.m_269291_().m_268989_());
            }
        } else if (dy < 0.0D) {
            this.f_19789_ -= (float) dy;
        }
    }

    private double clipAxis(AABB box, int axis, double d) {
        if (d == 0.0D) {
            return 0.0D;
        }
        int minX = (int) Math.floor(box.f_82288_ + 1.0E-7D);
        int maxX = (int) Math.floor(box.f_82291_ - 1.0E-7D);
        int minY = (int) Math.floor(box.f_82289_ + 1.0E-7D);
        int maxY = (int) Math.floor(box.f_82292_ - 1.0E-7D);
        int minZ = (int) Math.floor(box.f_82290_ + 1.0E-7D);
        int maxZ = (int) Math.floor(box.f_82293_ - 1.0E-7D);
        double lo = axis == 0 ? box.f_82288_ : axis == 1 ? box.f_82289_ : box.f_82290_;
        double hi = axis == 0 ? box.f_82291_ : axis == 1 ? box.f_82292_ : box.f_82293_;
        int aMin = axis == 0 ? minY : minX;
        int aMax = axis == 0 ? maxY : maxX;
        int bMin = axis == 2 ? minY : minZ;
        int bMax = axis == 2 ? maxY : maxZ;
        if (d > 0.0D) {
            for (int layer = (int) Math.ceil(hi - 1.0E-7D); layer < hi + d; layer++) {
                if (this.layerSolid(axis, layer, aMin, aMax, bMin, bMax)) {
                    return Math.max(0.0D, layer - hi);
                }
            }
        } else {
            for (int layer = (int) Math.floor(lo + 1.0E-7D) - 1; layer + 1 > lo + d; layer--) {
                if (this.layerSolid(axis, layer, aMin, aMax, bMin, bMax)) {
                    return Math.min(0.0D, layer + 1 - lo);
                }
            }
        }
        return d;
    }

    private boolean layerSolid(int axis, int layer, int aMin, int aMax, int bMin, int bMax) {
        for (int a = aMin; a <= aMax; a++) {
            for (int b = bMin; b <= bMax; b++) {
                BlockPos p = axis == 0 ? new BlockPos(layer, a, b) : axis == 1 ? new BlockPos(a, layer, b) : new BlockPos(a, b, layer);
                BlockState state = this.level.m_8055_(p);
                if (state.m_60734_().stopsEntity(state, this)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** isNoGravity */
    public boolean m_20068_() {
        return this.noGravity;
    }

    /** setNoGravity */
    public void m_20242_(boolean noGravity) {
        this.noGravity = noGravity;
    }

    // ---- ticking ----

    /** tick */
    public void m_8119_() {
        this.m_6075_();
    }

    /** baseTick: tick count (the game's level counts it just before tick), old position, fire, freezing, the void. */
    public void m_6075_() {
        // Only fire, freezing and the void line are handled; the game's base tick also updates
        // water, lava and portal states.
        ++this.f_19797_;
        this.m_146867_();
        if (this.remainingFireTicks > 0) {
            if (this.m_5825_()) {
                this.remainingFireTicks = Math.max(0, this.remainingFireTicks - 4);
            } else {
                if (this.remainingFireTicks % 20 == 0 && !this.level.f_46443_) {
                    this.m_6469_(this.m_269291_().m_269387_(), 1.0F);
                }
                --this.remainingFireTicks;
            }
        }
        if (!this.isInPowderSnow && this.ticksFrozen > 0) {
            this.ticksFrozen = Math.max(0, this.ticksFrozen - 2);
        }
        this.isInPowderSnow = false;
        // The void line is fixed at -128 here, where the game takes it from the level's lowest
        // build height.
        if (this.y < -128.0D) {
            this.m_6469_(this.m_269291_().m_269341_(), 4.0F);
        }
    }

    /** getRemainingFireTicks */
    public int m_20094_() {
        return this.remainingFireTicks;
    }

    /** setRemainingFireTicks */
    public void m_7311_(int ticks) {
        this.remainingFireTicks = ticks;
    }

    /** setSecondsOnFire */
    public void m_20254_(int seconds) {
        int ticks = seconds * 20;
        if (this.remainingFireTicks < ticks) {
            this.remainingFireTicks = ticks;
        }
    }

    /** clearFire */
    public void m_20095_() {
        this.remainingFireTicks = 0;
    }

    /** isOnFire */
    public boolean m_6060_() {
        return !this.m_5825_() && this.remainingFireTicks > 0;
    }

    /** fireImmune */
    public boolean m_5825_() {
        return this.type.m_20672_();
    }

    /** getTicksFrozen */
    public int m_146888_() {
        return this.ticksFrozen;
    }

    /** setTicksFrozen */
    public void m_146917_(int ticks) {
        this.ticksFrozen = ticks;
    }

    /** getTicksRequiredToFreeze */
    public int m_146891_() {
        return 140;
    }

    /** isFullyFrozen */
    public boolean m_146890_() {
        return this.ticksFrozen >= this.m_146891_();
    }

    /** canFreeze */
    public boolean m_142079_() {
        return true;
    }

    /** setIsInPowderSnow */
    public void m_146924_(boolean in) {
        this.isInPowderSnow = in;
    }

    /** isInWater: the block at the entity's feet holds water. */
    public boolean m_20069_() {
        // Checks one block on each call; the game keeps a flag refreshed each tick from the fluid
        // heights over the whole box.
        return m_9236_().m_6425_(m_20183_()).m_192917_(net.minecraft.world.level.material.Fluids.f_76193_);
    }

    /** isInLava: plain terrain, so false. */
    public boolean m_20077_() {
        return false;
    }

    /** isUnderWater: plain terrain, so false. */
    public boolean m_5842_() {
        return false;
    }

    /** isInWall: the eye is inside a block that is not air. */
    public boolean m_5830_() {
        if (this.f_19794_) {
            return false;
        }
        BlockPos eye = new BlockPos((int) Math.floor(this.x), (int) Math.floor(this.m_20188_()), (int) Math.floor(this.z));
        return !this.level.m_8055_(eye).m_60795_();
    }

    /** getLightLevelDependentMagicValue */
    public float m_213856_() {
        // A fixed 1.0 here; the game derives it from the light level at the entity.
        return 1.0F;
    }

    // ---- removal ----

    /** remove(reason) */
    public void m_142687_(RemovalReason reason) {
        this.m_142467_(reason);
    }

    /** setRemoved */
    public void m_142467_(RemovalReason reason) {
        // Nothing outside the entity hears of the removal here, where the game also informs the
        // level's callback.
        if (this.removalReason == null) {
            this.removalReason = reason;
        }
        if (this.removalReason.m_146965_()) {
            this.m_8127_();
        }
        for (Entity p : new ArrayList<>(this.passengers)) {
            p.m_8127_();
        }
    }

    /** discard */
    public void m_146870_() {
        this.m_142687_(RemovalReason.DISCARDED);
    }

    /** Plain-name alias of m_146870_. */
    public void discard() {
        this.m_146870_();
    }

    /** kill */
    public void m_6074_() {
        this.m_142687_(RemovalReason.KILLED);
    }

    /** isRemoved */
    public boolean m_213877_() {
        return this.removalReason != null;
    }

    /** Plain-name alias of m_213877_. */
    public boolean isRemoved() {
        return this.m_213877_();
    }

    /** getRemovalReason */
    @Nullable
    public RemovalReason m_146911_() {
        return this.removalReason;
    }

    /** unsetRemoved */
    public void m_146912_() {
        this.removalReason = null;
    }

    /** isAlive */
    public boolean m_6084_() {
        return !this.m_213877_();
    }

    /** Plain-name alias of m_6084_. */
    public boolean isAlive() {
        return this.m_6084_();
    }

    // ---- distance ----

    public float m_20270_(Entity other) {
        return (float) Math.sqrt(this.m_20280_(other));
    }

    public double m_20280_(Entity other) {
        return this.m_20275_(other.x, other.y, other.z);
    }

    public double m_20275_(double x, double y, double z) {
        double dx = this.x - x;
        double dy = this.y - y;
        double dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double m_20238_(Vec3 v) {
        return this.m_20275_(v.f_82479_, v.f_82480_, v.f_82481_);
    }

    /** closerThan */
    public boolean m_19950_(Entity other, double dist) {
        return this.m_20280_(other) < dist * dist;
    }

    // ---- flags ----

    public boolean m_20067_() {
        return this.silent;
    }

    public void m_20225_(boolean silent) {
        this.silent = silent;
    }

    /** isInvulnerable */
    public boolean m_20147_() {
        return this.invulnerable;
    }

    /** setInvulnerable */
    public void m_20331_(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    /** isInvulnerableTo: creative players and invulnerable entities, except what bypasses it. */
    public boolean m_6673_(DamageSource source) {
        return this.m_213877_() || this.invulnerable && !source.m_269533_(net.minecraft.tags.DamageTypeTags.f_268738_)
                && !(source.m_7639_() instanceof Player p && p.m_7500_());
    }

    public boolean m_20145_() {
        return this.invisible;
    }

    public void m_6842_(boolean invisible) {
        this.invisible = invisible;
    }

    /** hasGlowingTag */
    public boolean m_146886_() {
        return this.glowingTag;
    }

    /** setGlowingTag */
    public void m_146915_(boolean glowing) {
        this.glowingTag = glowing;
    }

    /** isCurrentlyGlowing */
    public boolean m_142038_() {
        // Always reads the tag; the game reads the synched shared flag on the client side.
        return this.glowingTag;
    }

    /** isShiftKeyDown */
    public boolean m_6144_() {
        return this.shiftKeyDown;
    }

    /** Plain-name alias of m_6144_. */
    public boolean isShiftKeyDown() {
        return this.m_6144_();
    }

    /** setShiftKeyDown */
    public void m_20260_(boolean down) {
        this.shiftKeyDown = down;
    }

    /** isSpectator */
    public boolean m_5833_() {
        return false;
    }

    /** isPickable */
    public boolean m_6087_() {
        return false;
    }

    /** isPushable */
    public boolean m_6094_() {
        return false;
    }

    /** canBeCollidedWith */
    public boolean m_5829_() {
        return false;
    }

    /** isAttackable */
    public boolean m_6097_() {
        return true;
    }

    /** canChangeDimensions */
    public boolean m_6072_() {
        return true;
    }

    /** canRide */
    protected boolean m_7341_(Entity vehicle) {
        return !this.m_6144_();
    }

    /** shouldRenderAtSqrDistance */
    public boolean m_6783_(double distSqr) {
        double d = this.m_20191_().m_82362_();
        if (Double.isNaN(d)) {
            d = 1.0D;
        }
        d *= 64.0D;
        // The game also multiplies by a view scale, which this omits.
        return distSqr < d * d;
    }

    /** Overridden by the mod (no caller here). */
    public boolean m_142391_() {
        return true;
    }

    /** getPistonPushReaction */
    public net.minecraft.world.level.material.PushReaction m_7752_() {
        return net.minecraft.world.level.material.PushReaction.NORMAL;
    }

    /** Forge: called by Level when the entity joins it. */
    public void onAddedToWorld() {
    }

    /** Forge: called by Level when the entity leaves it. */
    public void onRemovedFromWorld() {
    }

    /** isAlliedTo */
    public boolean m_7307_(Entity other) {
        return false;
    }

    /** is */
    public boolean m_7306_(Entity other) {
        return this == other;
    }

    // ---- riding ----

    @Nullable
    public Entity m_20202_() {
        return this.vehicle;
    }

    public List<Entity> m_20197_() {
        return Collections.unmodifiableList(this.passengers);
    }

    public boolean m_20159_() {
        return this.vehicle != null;
    }

    /** startRiding */
    public boolean m_20329_(Entity vehicle) {
        // The game also checks whether the vehicle accepts a passenger, refuses riding cycles and
        // waits out a boarding cooldown; none of this applies here.
        if (vehicle == this || !this.m_7341_(vehicle)) {
            return false;
        }
        this.m_8127_();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        return true;
    }

    /** stopRiding */
    public void m_8127_() {
        if (this.vehicle != null) {
            this.vehicle.passengers.remove(this);
            this.vehicle = null;
        }
    }

    // ---- damage and interaction ----

    /** hurt: a plain entity only reacts by being invulnerable or not. */
    public boolean m_6469_(DamageSource source, float amount) {
        if (this.m_6673_(source)) {
            return false;
        }
        this.m_5834_();
        return false;
    }

    /** markHurt */
    protected void m_5834_() {
        this.f_19864_ = true;
    }

    /** causeFallDamage */
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        return false;
    }

    /** interact */
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /** startSeenByPlayer */
    public void m_6457_(ServerPlayer player) {
    }

    /** stopSeenByPlayer */
    public void m_6452_(ServerPlayer player) {
    }

    /** getAddEntityPacket */
    public Packet<ClientGamePacketListener> m_5654_() {
        return new ClientboundAddEntityPacket(this);
    }

    /** spawnAtLocation(stack) */
    @Nullable
    public ItemEntity m_19983_(ItemStack stack) {
        return this.m_19984_(stack, 0.0F);
    }

    /** spawnAtLocation(stack, yOffset) */
    @Nullable
    public ItemEntity m_19984_(ItemStack stack, float yOffset) {
        // Forge's drop capture is not consulted, so on the server a non-empty stack always joins
        // the level at once.
        if (stack.m_41619_() || this.level.f_46443_) {
            return null;
        }
        ItemEntity item = new ItemEntity(this.level, this.x, this.y + yOffset, this.z, stack);
        item.m_32060_();
        this.level.m_7967_(item);
        return item;
    }

    // ---- sound ----

    /** playSound */
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        if (!this.m_20067_()) {
            this.level.m_6263_(null, this.x, this.y, this.z, sound, this.m_5720_(), volume, pitch);
        }
    }

    /** getSoundSource */
    public SoundSource m_5720_() {
        return SoundSource.NEUTRAL;
    }

    // ---- names and tags ----

    /** getName: the custom name or the type's name. */
    public Component m_5446_() {
        return this.customName != null ? this.customName : this.m_6095_().m_20676_();
    }

    /** getDisplayName */
    public Component m_7755_() {
        // The game adds team formatting and a hover event; this returns the bare name.
        return this.m_5446_();
    }

    /** getCustomName */
    @Nullable
    public Component m_7770_() {
        return this.customName;
    }

    /** setCustomName */
    public void m_6593_(@Nullable Component name) {
        this.customName = name;
    }

    /** hasCustomName */
    public boolean m_8077_() {
        return this.customName != null;
    }

    /** getTags */
    public Set<String> m_19880_() {
        return this.tags;
    }

    public Set<String> getTags() {
        return this.m_19880_();
    }

    /** addTag */
    public boolean m_20049_(String tag) {
        return this.tags.size() < 1024 && this.tags.add(tag);
    }

    public boolean addTag(String tag) {
        return this.m_20049_(tag);
    }

    /** removeTag */
    public boolean m_20137_(String tag) {
        return this.tags.remove(tag);
    }

    /** Forge's persistent data (saved under "ForgeData"). */
    public CompoundTag getPersistentData() {
        if (this.persistentData == null) {
            this.persistentData = new CompoundTag();
        }
        return this.persistentData;
    }

    // ---- saving ----

    /** readAdditionalSaveData */
    protected abstract void m_7378_(CompoundTag tag);

    /** addAdditionalSaveData */
    protected abstract void m_7380_(CompoundTag tag);

    /** getEncodeId: the registry name, or null when the type is not registered. */
    @Nullable
    public final String m_20078_() {
        // The game also returns null for types that cannot be serialized; only registration is
        // checked here.
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(this.type);
        return key == null ? null : key.toString();
    }

    /** save: with the "id"; false when the entity should not be saved. */
    public boolean m_20086_(CompoundTag tag) {
        // An entity that is riding is still saved here; the game's save returns false for
        // passengers.
        String id = this.m_20078_();
        if (this.removalReason != null && !this.removalReason.m_146966_() || id == null) {
            return false;
        }
        tag.m_128359_("id", id);
        this.m_20240_(tag);
        return true;
    }

    /** saveWithoutId */
    public CompoundTag m_20240_(CompoundTag tag) {
        // Position, motion and rotation go under separate keys, and the custom name and tags as
        // plain strings, unlike the game's lists and JSON name; only m_20258_ reads this layout
        // back.
        tag.m_128347_("PosX", this.x);
        tag.m_128347_("PosY", this.y);
        tag.m_128347_("PosZ", this.z);
        tag.m_128347_("MotionX", this.deltaMovement.f_82479_);
        tag.m_128347_("MotionY", this.deltaMovement.f_82480_);
        tag.m_128347_("MotionZ", this.deltaMovement.f_82481_);
        tag.m_128350_("Yaw", this.yRot);
        tag.m_128350_("Pitch", this.xRot);
        tag.m_128350_("FallDistance", this.f_19789_);
        tag.m_128405_("Fire", this.remainingFireTicks);
        tag.m_128379_("OnGround", this.onGround);
        tag.m_128379_("Invulnerable", this.invulnerable);
        // PortalCooldown is always written as 0.
        tag.m_128405_("PortalCooldown", 0);
        tag.m_128362_("UUID", this.f_19820_);
        if (this.customName != null) {
            tag.m_128359_("CustomName", this.customName.getString());
        }
        if (this.silent) {
            tag.m_128379_("Silent", true);
        }
        if (this.noGravity) {
            tag.m_128379_("NoGravity", true);
        }
        if (this.glowingTag) {
            tag.m_128379_("Glowing", true);
        }
        if (this.ticksFrozen > 0) {
            tag.m_128405_("TicksFrozen", this.ticksFrozen);
        }
        if (!this.tags.isEmpty()) {
            tag.m_128359_("Tags", String.join("\n", this.tags));
        }
        if (this.persistentData != null) {
            tag.m_128365_("ForgeData", this.persistentData.m_6426_());
        }
        this.m_7380_(tag);
        return tag;
    }

    /** load */
    public void m_20258_(CompoundTag tag) {
        this.m_6034_(tag.m_128459_("PosX"), tag.m_128459_("PosY"), tag.m_128459_("PosZ"));
        this.f_19854_ = this.x;
        this.f_19855_ = this.y;
        this.f_19856_ = this.z;
        this.deltaMovement = new Vec3(tag.m_128459_("MotionX"), tag.m_128459_("MotionY"), tag.m_128459_("MotionZ"));
        this.m_146922_(tag.m_128457_("Yaw"));
        this.m_146926_(tag.m_128457_("Pitch"));
        this.f_19859_ = this.yRot;
        this.f_19860_ = this.xRot;
        this.f_19789_ = tag.m_128457_("FallDistance");
        this.remainingFireTicks = tag.m_128451_("Fire");
        this.onGround = tag.m_128471_("OnGround");
        this.invulnerable = tag.m_128471_("Invulnerable");
        if (tag.m_128403_("UUID")) {
            this.f_19820_ = tag.m_128342_("UUID");
        }
        if (tag.m_128425_("CustomName", 8)) {
            this.customName = Component.m_237113_(tag.m_128461_("CustomName"));
        }
        this.silent = tag.m_128471_("Silent");
        this.noGravity = tag.m_128471_("NoGravity");
        this.glowingTag = tag.m_128471_("Glowing");
        this.ticksFrozen = tag.m_128451_("TicksFrozen");
        if (tag.m_128425_("Tags", 8)) {
            this.tags.clear();
            for (String t : tag.m_128461_("Tags").split("\n")) {
                if (!t.isEmpty()) {
                    this.tags.add(t);
                }
            }
        }
        if (tag.m_128425_("ForgeData", 10)) {
            this.persistentData = tag.m_128469_("ForgeData");
        }
        this.m_7378_(tag);
    }

    @Override
    public String toString() {
        // The game's form also names the level and formats numbers in the root locale; this uses
        // the default locale.
        return this.getClass().getSimpleName() + "['" + this.m_5446_().getString() + "'/" + this.id
                + ", x=" + String.format("%.2f", this.x) + ", y=" + String.format("%.2f", this.y)
                + ", z=" + String.format("%.2f", this.z) + "]";
    }

    public enum RemovalReason {
        KILLED(true, false),
        DISCARDED(true, false),
        UNLOADED_TO_CHUNK(false, true),
        UNLOADED_WITH_PLAYER(false, false),
        CHANGED_DIMENSION(false, false);

        private final boolean destroy;
        private final boolean save;

        RemovalReason(boolean destroy, boolean save) {
            this.destroy = destroy;
            this.save = save;
        }

        /** shouldDestroy */
        public boolean m_146965_() {
            return this.destroy;
        }

        /** shouldSave */
        public boolean m_146966_() {
            return this.save;
        }
    }
}
