// Stand-in for Minecraft's Mob: goal and target selectors that run each tick, target, navigation, move/look control, spawn and persistence.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;

public abstract class Mob extends LivingEntity {
    public final GoalSelector f_21345_ = new GoalSelector();
    public final GoalSelector f_21346_ = new GoalSelector();
    protected LookControl f_21365_;
    protected MoveControl f_21342_;
    protected PathNavigation f_21344_;
    private final Sensing sensing;
    protected int f_21364_;
    public int f_21363_;
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);
    private final Map<BlockPathTypes, Float> pathfindingMalus = new HashMap<>();
    @Nullable
    private LivingEntity target;
    private boolean aggressive;
    private boolean noAi;
    private boolean persistenceRequired;
    private BlockPos restrictCenter = new BlockPos(0, 0, 0);
    private float restrictRadius = -1.0F;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.f_21365_ = new LookControl(this);
        this.f_21342_ = new MoveControl(this);
        this.f_21344_ = this.m_6037_(level);
        this.sensing = new Sensing(this);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            this.dropChances.put(slot, 0.085F);
        }
        if (level != null && !level.f_46443_) {
            this.m_8099_();
        }
    }

    /** createMobAttributes */
    public static AttributeSupplier.Builder m_21552_() {
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22277_, 16.0D).m_22266_(Attributes.f_22282_);
    }

    /** registerGoals: called from the constructor on the server. */
    protected void m_8099_() {
    }

    /** createNavigation */
    protected PathNavigation m_6037_(Level level) {
        return new PathNavigation(this, level);
    }

    public PathNavigation m_21573_() {
        return this.f_21344_;
    }

    public LookControl m_21563_() {
        return this.f_21365_;
    }

    public MoveControl m_21566_() {
        return this.f_21342_;
    }

    public Sensing m_21574_() {
        return this.sensing;
    }

    // ---- target ----

    @Nullable
    public LivingEntity m_5448_() {
        return this.target;
    }

    @Nullable
    public LivingEntity getTarget() {
        return this.m_5448_();
    }

    /** setTarget: posts LivingChangeTargetEvent; a canceled event keeps the old target. */
    public void m_6710_(@Nullable LivingEntity target) {
        // Forge's Mob stores the event's possibly changed new target, but this stub stores the
        // argument.
        if (!MinecraftForge.EVENT_BUS.post(new LivingChangeTargetEvent(this, target))) {
            this.target = target;
        }
    }

    public void setTarget(@Nullable LivingEntity target) {
        this.m_6710_(target);
    }

    public void m_21561_(boolean aggressive) {
        this.aggressive = aggressive;
    }

    public boolean m_5912_() {
        return this.aggressive;
    }

    public boolean m_21525_() {
        return this.noAi;
    }

    public void m_21557_(boolean noAi) {
        this.noAi = noAi;
    }

    // ---- persistence and despawn ----

    public void m_21530_() {
        this.persistenceRequired = true;
    }

    public void setPersistenceRequired() {
        this.m_21530_();
    }

    public boolean m_21532_() {
        return this.persistenceRequired;
    }

    /** removeWhenFarAway */
    public boolean m_6785_(double distanceToClosestPlayer) {
        return true;
    }

    /** shouldDespawnInPeaceful */
    protected boolean m_8028_() {
        return false;
    }

    /** Overridden by the mod (no caller here). */
    protected boolean m_6125_() {
        return false;
    }

    /** checkDespawn: on Peaceful, mobs that should go go. */
    public void m_6043_() {
        // The game also despawns far-away mobs that need no persistence here, but this stub
        // handles only Peaceful.
        if (this.m_9236_().m_46791_() == Difficulty.PEACEFUL && this.m_8028_()) {
            this.m_146870_();
        }
    }

    // ---- spawn ----

    /** finalizeSpawn */
    @Nullable
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason,
                                  @Nullable SpawnGroupData spawnData, @Nullable CompoundTag dataTag) {
        // The game also randomizes handedness and follow range here, but this stub returns
        // spawnData unchanged.
        return spawnData;
    }

    /** populateDefaultEquipmentSlots */
    protected void m_213945_(RandomSource random, DifficultyInstance difficulty) {
    }

    /** populateDefaultEquipmentEnchantments */
    protected void m_213946_(RandomSource random, DifficultyInstance difficulty) {
    }

    /** setDropChance */
    public void m_21409_(EquipmentSlot slot, float chance) {
        this.dropChances.put(slot, chance);
    }

    @Override
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
        super.m_7472_(source, looting, recentlyHit);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = this.m_6844_(slot);
            float chance = this.dropChances.get(slot);
            boolean guaranteed = chance > 1.0F;
            // Unlike the game, this ignores looting, the vanishing curse and random damage to
            // dropped items.
            if (!stack.m_41619_() && (recentlyHit || guaranteed) && this.f_19796_.m_188501_() < chance) {
                this.m_19983_(stack);
                this.m_8061_(slot, ItemStack.f_41583_);
            }
        }
    }

    @Override
    public int m_213860_() {
        // The game adds a random bonus per equipped item when the reward is positive, but this
        // returns the field as is.
        return this.f_21364_;
    }

    // ---- pathing ----

    /** setPathfindingMalus */
    public void m_21441_(BlockPathTypes type, float malus) {
        this.pathfindingMalus.put(type, malus);
    }

    /** getPathfindingMalus */
    public float m_21439_(BlockPathTypes type) {
        Float f = this.pathfindingMalus.get(type);
        // Unset types give 0 here, but the game falls back to the type's default malus.
        return f == null ? 0.0F : f;
    }

    /** restrictTo */
    public void m_21446_(BlockPos center, int radius) {
        this.restrictCenter = center;
        this.restrictRadius = (float) radius;
    }

    /** getRestrictCenter */
    public BlockPos m_21534_() {
        return this.restrictCenter;
    }

    /** getRestrictRadius */
    public float m_21535_() {
        return this.restrictRadius;
    }

    /** hasRestriction */
    public boolean m_21536_() {
        return this.restrictRadius != -1.0F;
    }

    /** isWithinRestriction */
    public boolean m_21533_() {
        if (!this.m_21536_()) {
            return true;
        }
        double dx = this.restrictCenter.m_123341_() + 0.5D - this.m_20185_();
        double dy = this.restrictCenter.m_123342_() - this.m_20186_();
        double dz = this.restrictCenter.m_123343_() + 0.5D - this.m_20189_();
        return dx * dx + dy * dy + dz * dz < (double) (this.restrictRadius * this.restrictRadius);
    }

    // ---- looks and sounds ----

    public int m_8085_() {
        return 40;
    }

    public int m_8132_() {
        return 75;
    }

    /** lookAt(entity, maxYRot, maxXRot): turns the body straight to the entity. */
    public void m_21391_(Entity entity, float maxYRot, float maxXRot) {
        double dx = entity.m_20185_() - this.m_20185_();
        double dz = entity.m_20189_() - this.m_20189_();
        // The game aims at the middle of a non-living entity's bounding box rather than its eye
        // height.
        double dy = entity.m_20188_() - this.m_20188_();
        double h = Math.sqrt(dx * dx + dz * dz);
        float yRot = (float) (Math.atan2(dz, dx) * (180D / Math.PI)) - 90.0F;
        float xRot = (float) -(Math.atan2(dy, h) * (180D / Math.PI));
        this.m_146926_(rotlerp(this.m_146909_(), xRot, maxXRot));
        this.m_146922_(rotlerp(this.m_146908_(), yRot, maxYRot));
    }

    /** getAmbientSoundInterval */
    public int m_8100_() {
        return 80;
    }

    /** getAmbientSound */
    @Nullable
    protected SoundEvent m_7515_() {
        return null;
    }

    /** playAmbientSound */
    public void m_8032_() {
        SoundEvent s = this.m_7515_();
        if (s != null) {
            this.m_5496_(s, this.m_6121_(), this.m_6100_());
        }
    }

    /** canFireProjectileWeapon */
    public boolean m_5886_(ProjectileWeaponItem item) {
        return false;
    }

    // ---- combat and interaction ----

    /** doHurtTarget: attack damage as a mob attack, with knockback. */
    @Override
    public boolean m_7327_(Entity target) {
        float damage = (float) this.m_21133_(Attributes.f_22281_);
        boolean hit = target.m_6469_(this.m_269291_().m_269333_(this), damage);
        if (hit) {
            if (target instanceof LivingEntity living) {
                float yr = this.m_146908_() * ((float) Math.PI / 180F);
                // The game scales knockback by the attack-knockback attribute, skips it at zero,
                // and adds enchantment damage and fire, but this stub always uses 0.4.
                living.m_147240_(0.4D, Math.sin(yr), -Math.cos(yr));
            }
            this.m_21335_(target);
        }
        return hit;
    }

    /** mobInteract */
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        if (!this.m_6084_()) {
            return InteractionResult.PASS;
        }
        return this.m_6071_(player, hand);
    }

    @Override
    public void m_7910_(float speed) {
        super.m_7910_(speed);
        this.m_21564_(speed);
    }

    // ---- ticking ----

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!this.m_9236_().f_46443_ && this.f_19797_ % 5 == 0) {
            this.m_6043_();
        }
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        if (!this.m_9236_().f_46443_ && this.m_6084_() && this.f_19796_.m_188503_(1000) < this.f_21363_++) {
            this.f_21363_ = -this.m_8100_();
            this.m_8032_();
        }
    }

    /** serverAiStep: targets, goals, navigation, custom step, move and look controls. */
    @Override
    protected void m_6140_() {
        if (this.noAi) {
            return;
        }
        this.sensing.m_26789_();
        // The game ticks the selectors fully only on alternate ticks and also ticks a jump
        // control.
        this.f_21346_.m_25373_();
        this.f_21345_.m_25373_();
        this.f_21344_.m_7638_();
        this.m_8024_();
        this.f_21342_.m_8126_();
        this.f_21365_.m_8128_();
    }

    /** customServerAiStep */
    protected void m_8024_() {
    }

    // ---- saving ----

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // The game also saves and loads equipment, drop chances and leash data.
        tag.m_128379_("PersistenceRequired", this.persistenceRequired);
        if (this.noAi) {
            tag.m_128379_("NoAI", true);
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.persistenceRequired = tag.m_128471_("PersistenceRequired");
        this.noAi = tag.m_128471_("NoAI");
    }
}
