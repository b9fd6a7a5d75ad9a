// Stand-in for Minecraft's LivingEntity: health, attributes, hurt/heal/die with Forge events, effects, equipment, item use, travel.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private float absorptionAmount;
    private float lastHurt;
    protected boolean f_20890_;
    public int f_20916_;
    public int f_20917_;
    public int f_20919_;
    public float f_20883_;
    public float f_20884_;
    public float f_20885_;
    public float f_20886_;
    public boolean f_20911_;
    public InteractionHand f_20912_;
    public int f_20913_;
    public float f_20900_;
    public float f_20901_;
    public float f_20902_;
    private float speed;
    protected boolean f_20899_;
    protected int f_20891_;
    protected ItemStack f_20935_ = ItemStack.f_41583_;
    protected int f_20936_;
    @Nullable
    private InteractionHand usedHand;
    @Nullable
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    @Nullable
    private LivingEntity lastHurtMob;
    private int lastHurtMobTimestamp;
    @Nullable
    protected Player f_20888_;
    protected int f_20889_;
    @Nullable
    private Collection<ItemEntity> capturedDrops;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.m_22297_(type);
        for (Attribute a : supplier.attributes().keySet()) {
            this.attributes.put(a, supplier.m_22250_(this::onAttributeUpdated, a));
        }
        this.health = this.m_21233_();
        this.f_19794_ = false;
        this.f_20883_ = (float) (Math.random() * 360.0D);
        this.m_146922_(this.f_20883_);
        this.f_20885_ = this.m_146908_();
    }

    /** createLivingAttributes */
    public static AttributeSupplier.Builder m_21183_() {
        // Only these five attributes are added here, while Forge's builder also adds its own, such
        // as swim speed, gravity and step height.
        return AttributeSupplier.m_22244_()
                .m_22266_(Attributes.f_22276_)
                .m_22266_(Attributes.f_22278_)
                .m_22266_(Attributes.f_22279_)
                .m_22266_(Attributes.f_22284_)
                .m_22266_(Attributes.f_22285_);
    }

    private void onAttributeUpdated(AttributeInstance inst) {
        if (inst.m_22099_() == Attributes.f_22276_ && this.health > (float) inst.m_22135_()) {
            this.health = (float) inst.m_22135_();
        }
    }

    /**
     * No synced data is defined, so health lives in a plain field here, while the game keeps it in
     * synced entity data.
     */
    @Override
    protected void m_8097_() {
    }

    @Override
    protected float m_6380_(Pose pose, EntityDimensions dimensions) {
        return this.m_6431_(pose, dimensions);
    }

    /** getStandingEyeHeight */
    protected float m_6431_(Pose pose, EntityDimensions dimensions) {
        return dimensions.f_20378_ * 0.85F;
    }

    // ---- attributes ----

    /** getAttribute */
    @Nullable
    public AttributeInstance m_21051_(Attribute attribute) {
        return this.attributes.get(attribute);
    }

    /** getAttributeValue */
    public double m_21133_(Attribute attribute) {
        AttributeInstance inst = this.m_21051_(attribute);
        if (inst == null) {
            throw new IllegalArgumentException("Can't find attribute " + attribute);
        }
        return inst.m_22135_();
    }

    /** getAttributeBaseValue */
    public double m_21172_(Attribute attribute) {
        AttributeInstance inst = this.m_21051_(attribute);
        if (inst == null) {
            throw new IllegalArgumentException("Can't find attribute " + attribute);
        }
        return inst.m_22115_();
    }

    /** getArmorValue */
    public int m_21230_() {
        AttributeInstance inst = this.m_21051_(Attributes.f_22284_);
        return inst == null ? 0 : (int) Math.floor(inst.m_22135_());
    }

    // ---- health ----

    public float m_21223_() {
        return this.health;
    }

    public float getHealth() {
        return this.m_21223_();
    }

    public void m_21153_(float health) {
        this.health = Math.max(0.0F, Math.min(health, this.m_21233_()));
    }

    public void setHealth(float health) {
        this.m_21153_(health);
    }

    public float m_21233_() {
        return (float) this.m_21133_(Attributes.f_22276_);
    }

    public float getMaxHealth() {
        return this.m_21233_();
    }

    /** isDeadOrDying */
    public boolean m_21224_() {
        return this.m_21223_() <= 0.0F;
    }

    @Override
    public boolean m_6084_() {
        return !this.m_213877_() && this.m_21223_() > 0.0F;
    }

    /** getAbsorptionAmount */
    public float m_6103_() {
        return this.absorptionAmount;
    }

    /** setAbsorptionAmount */
    public void m_7911_(float amount) {
        this.absorptionAmount = Math.max(0.0F, amount);
    }

    /** heal: posts LivingHealEvent. */
    public void m_5634_(float amount) {
        LivingHealEvent event = new LivingHealEvent(this, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return;
        }
        amount = event.getAmount();
        float h = this.m_21223_();
        if (h > 0.0F && amount > 0.0F) {
            this.m_21153_(h + amount);
        }
    }

    /** isInvertedHealAndHarm */
    public boolean m_21222_() {
        return this.m_6336_() == MobType.f_21641_;
    }

    /** getMobType */
    public MobType m_6336_() {
        return MobType.f_21640_;
    }

    /** isSensitiveToWater */
    public boolean m_6126_() {
        return false;
    }

    /** isAlwaysExperienceDropper-style hook; overridden by the mod. */
    protected boolean m_6129_() {
        return false;
    }

    /** getExperienceReward */
    public int m_213860_() {
        return 0;
    }

    // ---- hurt, die ----

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (this.m_6673_(source)) {
            return false;
        }
        if (this.m_9236_().f_46443_) {
            return false;
        }
        if (this.m_21224_()) {
            return false;
        }
        if (!ForgeHooks.onLivingAttack(this, source, amount)) {
            return false;
        }
        if (source.m_269533_(DamageTypeTags.f_268745_) && this.m_21023_(MobEffects.f_19607_)) {
            return false;
        }
        this.f_20891_ = 0;
        boolean fresh = true;
        if ((float) this.f_19802_ > 10.0F && !source.m_269533_(DamageTypeTags.f_268738_)) {
            if (amount <= this.lastHurt) {
                return false;
            }
            this.m_6475_(source, amount - this.lastHurt);
            this.lastHurt = amount;
            fresh = false;
        } else {
            this.lastHurt = amount;
            this.f_19802_ = 20;
            this.m_6475_(source, amount);
            this.f_20917_ = 10;
            this.f_20916_ = this.f_20917_;
        }
        Entity attacker = source.m_7639_();
        if (attacker instanceof LivingEntity living) {
            this.m_6703_(living);
            living.m_21335_(this);
            if (attacker instanceof Player player) {
                this.f_20889_ = 100;
                this.f_20888_ = player;
            }
        }
        if (fresh) {
            this.m_9236_().m_7605_(this, (byte) 2);
            this.m_5834_();
            Entity direct = source.m_7640_();
            if (direct != null && !source.m_269533_(DamageTypeTags.f_268738_)) {
                double dx = direct.m_20185_() - this.m_20185_();
                double dz = direct.m_20189_() - this.m_20189_();
                if (dx * dx + dz * dz >= 1.0E-8D) {
                    this.m_147240_(0.4D, dx, dz);
                }
            }
        }
        // Death follows with no totem check here, unlike the game, where a held totem of undying
        // can cancel it.
        if (this.m_21224_()) {
            SoundEvent death = this.m_5592_();
            if (fresh && death != null) {
                this.m_5496_(death, this.m_6121_(), this.m_6100_());
            }
            this.m_6667_(source);
        } else if (fresh) {
            SoundEvent hurt = this.m_7975_(source);
            if (hurt != null) {
                this.m_5496_(hurt, this.m_6121_(), this.m_6100_());
            }
        }
        return true;
    }

    /** actuallyHurt: LivingHurtEvent, armour, resistance, absorption, LivingDamageEvent, then health. */
    protected void m_6475_(DamageSource source, float amount) {
        if (this.m_6673_(source)) {
            return;
        }
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt)) {
            return;
        }
        amount = hurt.getAmount();
        if (amount <= 0.0F) {
            return;
        }
        amount = this.m_21161_(source, amount);
        amount = this.m_6515_(source, amount);
        float afterAbsorb = Math.max(amount - this.m_6103_(), 0.0F);
        this.m_7911_(this.m_6103_() - (amount - afterAbsorb));
        LivingDamageEvent damage = new LivingDamageEvent(this, source, afterAbsorb);
        if (MinecraftForge.EVENT_BUS.post(damage)) {
            return;
        }
        afterAbsorb = damage.getAmount();
        if (afterAbsorb != 0.0F) {
            this.m_21153_(this.m_21223_() - afterAbsorb);
        }
    }

    /** getDamageAfterArmorAbsorb: the game's armour formula with toughness. */
    protected float m_21161_(DamageSource source, float amount) {
        for (ResourceKey<DamageType> k : DamageTypes.BYPASSES_ARMOR) {
            if (source.m_276093_(k)) {
                return amount;
            }
        }
        // Armour takes no durability loss here, while the game's version also wears the worn
        // pieces down.
        float armor = (float) this.m_21230_();
        AttributeInstance t = this.m_21051_(Attributes.f_22285_);
        float toughness = t == null ? 0.0F : (float) t.m_22135_();
        float f = 2.0F + toughness / 4.0F;
        float f1 = Math.max(armor - amount / f, armor * 0.2F);
        f1 = Math.min(f1, 20.0F);
        return amount * (1.0F - f1 / 25.0F);
    }

    /** getDamageAfterMagicAbsorb: Resistance takes 20% per level. */
    protected float m_6515_(DamageSource source, float amount) {
        for (ResourceKey<DamageType> k : DamageTypes.BYPASSES_RESISTANCE) {
            if (source.m_276093_(k)) {
                return amount;
            }
        }
        MobEffectInstance res = this.m_21124_(MobEffects.f_19606_);
        if (res != null) {
            int k = (res.m_19564_() + 1) * 5;
            amount = Math.max(amount * (float) (25 - k) / 25.0F, 0.0F);
        }
        // Protection enchantments never lower the damage here, unlike the game, which applies them
        // after Resistance.
        return amount;
    }

    /** causeFallDamage: a point per block beyond three. */
    @Override
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        // No LivingFallEvent is posted and Jump Boost is not subtracted, unlike Forge; e.g. a
        // 5.2-block fall with multiplier 1 gives ceil(2.2) = 3 damage.
        int damage = (int) Math.ceil((distance - 3.0F) * multiplier);
        if (damage > 0) {
            this.m_6469_(source, (float) damage);
            return true;
        }
        return false;
    }

    /** knockback */
    public void m_147240_(double strength, double x, double z) {
        // No LivingKnockBackEvent is posted, so listeners cannot change or cancel the push as they
        // can in Forge.
        AttributeInstance kr = this.m_21051_(Attributes.f_22278_);
        strength *= 1.0D - (kr == null ? 0.0D : kr.m_22135_());
        if (strength > 0.0D) {
            this.f_19812_ = true;
            Vec3 old = this.m_20184_();
            double len = Math.sqrt(x * x + z * z);
            double vx = x / len * strength;
            double vz = z / len * strength;
            this.m_20334_(old.f_82479_ / 2.0D - vx, this.m_20096_() ? Math.min(0.4D, old.f_82480_ / 2.0D + strength) : old.f_82480_, old.f_82481_ / 2.0D - vz);
        }
    }

    /** kill: a living entity is killed by generic-kill damage (the /kill command). */
    @Override
    public void m_6074_() {
        this.m_6469_(this.m_269291_().m_287287_(), Float.MAX_VALUE);
    }

    /** die: LivingDeathEvent (cancellable), then the drops. */
    public void m_6667_(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) {
            return;
        }
        if (this.m_213877_() || this.f_20890_) {
            return;
        }
        // No kill credit, wither rose or dying pose follows here, unlike the game's die.
        this.f_20890_ = true;
        if (!this.m_9236_().f_46443_) {
            this.m_6668_(source);
        }
        this.m_9236_().m_7605_(this, (byte) 3);
    }

    /** dropAllDeathLoot: collects the drops, posts LivingDropsEvent, then spawns them. */
    protected void m_6668_(DamageSource source) {
        this.capturedDrops = new ArrayList<>();
        boolean recentlyHit = this.f_20889_ > 0;
        // Forge's looting level: the killer's Looting.
        int looting = source.m_7639_() instanceof LivingEntity killer
                ? net.minecraft.world.item.enchantment.EnchantmentHelper.m_44836_(net.minecraft.world.item.enchantment.Enchantments.f_44982_, killer) : 0;
        // Only dropCustomDeathLoot runs here, with no loot table, equipment, experience or
        // mob-loot game rule, and no LootingLevelEvent adjusts the looting level as in Forge.
        this.m_7472_(source, looting, recentlyHit);
        Collection<ItemEntity> drops = this.capturedDrops;
        this.capturedDrops = null;
        if (!MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops, looting, recentlyHit))) {
            for (ItemEntity item : drops) {
                this.m_9236_().m_7967_(item);
            }
        }
    }

    /** dropCustomDeathLoot */
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
    }

    /** Forge's captureDrops: while dying, spawnAtLocation collects here. */
    @Nullable
    public Collection<ItemEntity> captureDrops() {
        return this.capturedDrops;
    }

    @Override
    @Nullable
    public ItemEntity m_19984_(ItemStack stack, float yOffset) {
        if (this.capturedDrops == null) {
            return super.m_19984_(stack, yOffset);
        }
        if (stack.m_41619_() || this.m_9236_().f_46443_) {
            return null;
        }
        ItemEntity item = new ItemEntity(this.m_9236_(), this.m_20185_(), this.m_20186_() + yOffset, this.m_20189_(), stack);
        item.m_32060_();
        this.capturedDrops.add(item);
        return item;
    }

    /** tickDeath: removed 20 ticks after dying. */
    protected void m_6153_() {
        ++this.f_20919_;
        if (this.f_20919_ >= 20 && !this.m_9236_().f_46443_ && !this.m_213877_()) {
            this.m_9236_().m_7605_(this, (byte) 60);
            this.m_142687_(RemovalReason.KILLED);
        }
    }

    /** getHurtSound */
    @Nullable
    protected SoundEvent m_7975_(DamageSource source) {
        return null;
    }

    /** getDeathSound */
    @Nullable
    protected SoundEvent m_5592_() {
        return null;
    }

    /** getSoundVolume */
    protected float m_6121_() {
        return 1.0F;
    }

    /** getVoicePitch */
    public float m_6100_() {
        return (this.f_19796_.m_188501_() - this.f_19796_.m_188501_()) * 0.2F + 1.0F;
    }

    /** getLastHurtByMob */
    @Nullable
    public LivingEntity m_21188_() {
        return this.lastHurtByMob;
    }

    /** getLastHurtByMobTimestamp */
    public int m_21213_() {
        return this.lastHurtByMobTimestamp;
    }

    /** setLastHurtByMob */
    public void m_6703_(@Nullable LivingEntity mob) {
        this.lastHurtByMob = mob;
        this.lastHurtByMobTimestamp = this.f_19797_;
    }

    /** getLastHurtMob */
    @Nullable
    public LivingEntity m_21214_() {
        return this.lastHurtMob;
    }

    /** setLastHurtMob */
    public void m_21335_(Entity target) {
        if (target instanceof LivingEntity living) {
            this.lastHurtMob = living;
        } else {
            this.lastHurtMob = null;
        }
        this.lastHurtMobTimestamp = this.f_19797_;
    }

    /** canAttack */
    public boolean m_6779_(LivingEntity target) {
        // Difficulty is not consulted here, while the game never lets a mob attack a player on
        // Peaceful.
        return target.m_6084_() && !(target instanceof Player p && (p.m_5833_() || p.m_7500_()));
    }

    /** doHurtTarget */
    public boolean m_7327_(Entity target) {
        this.m_21335_(target);
        return false;
    }

    /** hasLineOfSight: a ray from eye to eye through air and the blocks that let this entity pass. */
    public boolean m_142582_(Entity other) {
        if (other.m_9236_() != this.m_9236_()) {
            return false;
        }
        Vec3 from = new Vec3(this.m_20185_(), this.m_20188_(), this.m_20189_());
        Vec3 to = new Vec3(other.m_20185_(), other.m_20188_(), other.m_20189_());
        double dist = Math.sqrt(from.m_82557_(to));
        if (dist > 128.0D) {
            return false;
        }
        // Samples the line about four times per block instead of the game's exact block ray cast,
        // so thin corners can be missed; e.g. eyes 10 blocks apart give 40 steps and test 39
        // points.
        int steps = (int) Math.ceil(dist * 4.0D);
        for (int i = 1; i < steps; i++) {
            double t = (double) i / steps;
            BlockPos p = new BlockPos((int) Math.floor(from.f_82479_ + (to.f_82479_ - from.f_82479_) * t),
                    (int) Math.floor(from.f_82480_ + (to.f_82480_ - from.f_82480_) * t),
                    (int) Math.floor(from.f_82481_ + (to.f_82481_ - from.f_82481_) * t));
            BlockState state = this.m_9236_().m_8055_(p);
            if (state.m_60734_().stopsEntity(state, this)) {
                return false;
            }
        }
        return true;
    }

    /** randomTeleport: drops to the ground below the point; false if nothing to stand on or blocked. */
    public boolean m_20984_(double x, double y, double z, boolean broadcast) {
        double ox = this.m_20185_();
        double oy = this.m_20186_();
        double oz = this.m_20189_();
        int bx = (int) Math.floor(x);
        int by = (int) Math.floor(y);
        int bz = (int) Math.floor(z);
        boolean ground = false;
        while (!ground && by > -64) {
            if (!this.m_9236_().m_8055_(new BlockPos(bx, by - 1, bz)).m_60795_()) {
                ground = true;
            } else {
                --by;
            }
        }
        if (!ground) {
            return false;
        }
        this.m_6021_(x, by, z);
        int h = (int) Math.ceil(this.m_20206_());
        // Tests only one block column for the rounded-up height, e.g. 2 blocks for a 1.95-tall
        // entity, while the game tests the whole box for collisions and liquids.
        for (int i = 0; i < h; i++) {
            if (!this.m_9236_().m_8055_(new BlockPos(bx, by + i, bz)).m_60795_()) {
                this.m_6021_(ox, oy, oz);
                return false;
            }
        }
        if (broadcast) {
            this.m_9236_().m_7605_(this, (byte) 46);
        }
        if (this instanceof PathfinderMob mob) {
            mob.m_21573_().m_26573_();
        }
        return true;
    }

    // ---- effects ----

    /** canBeAffected */
    public boolean m_7301_(MobEffectInstance effect) {
        return !(this.m_6336_() == MobType.f_21641_ && effect.m_19544_() == MobEffects.f_19605_);
    }

    /** addEffect */
    public boolean m_7292_(MobEffectInstance effect) {
        return this.m_147207_(effect, null);
    }

    public boolean addEffect(MobEffectInstance effect) {
        return this.m_7292_(effect);
    }

    /** addEffect(effect, source) */
    public boolean m_147207_(MobEffectInstance effect, @Nullable Entity source) {
        if (!this.m_7301_(effect)) {
            return false;
        }
        MobEffectInstance old = this.activeEffects.get(effect.m_19544_());
        if (old == null) {
            // Stores a copy where the game stores the caller's instance, and posts no
            // MobEffectEvent.Added, unlike Forge.
            MobEffectInstance copy = new MobEffectInstance(effect);
            this.activeEffects.put(effect.m_19544_(), copy);
            this.onEffectStarted(copy);
            return true;
        }
        int oldAmp = old.m_19564_();
        if (old.m_19558_(effect)) {
            // Reapplies only when the amplifier changed, while the game reapplies after any
            // successful update, such as a longer duration at the same level.
            if (old.m_19564_() != oldAmp) {
                old.m_19544_().m_6386_(this, oldAmp);
                this.onEffectStarted(old);
            }
            return true;
        }
        return false;
    }

    private void onEffectStarted(MobEffectInstance inst) {
        if (!this.m_9236_().f_46443_) {
            inst.m_19544_().m_6385_(this, inst.m_19564_());
            if (inst.m_19544_() == MobEffects.f_19617_) {
                this.m_7911_(Math.max(this.m_6103_(), (float) (4 * (inst.m_19564_() + 1))));
            }
        }
    }

    private void onEffectEnded(MobEffectInstance inst) {
        if (!this.m_9236_().f_46443_) {
            inst.m_19544_().m_6386_(this, inst.m_19564_());
            if (inst.m_19544_() == MobEffects.f_19617_) {
                this.m_7911_(this.m_6103_() - (float) (4 * (inst.m_19564_() + 1)));
            }
        }
    }

    /** hasEffect */
    public boolean m_21023_(MobEffect effect) {
        return this.activeEffects.containsKey(effect);
    }

    /** getEffect */
    @Nullable
    public MobEffectInstance m_21124_(MobEffect effect) {
        return this.activeEffects.get(effect);
    }

    /** getActiveEffects */
    public Collection<MobEffectInstance> m_21220_() {
        return this.activeEffects.values();
    }

    /** getActiveEffectsMap */
    public Map<MobEffect, MobEffectInstance> m_21221_() {
        return this.activeEffects;
    }

    /** removeEffect */
    public boolean m_21195_(MobEffect effect) {
        // No MobEffectEvent.Remove is posted, so listeners cannot block the removal as they can in
        // Forge.
        MobEffectInstance inst = this.activeEffects.remove(effect);
        if (inst != null) {
            this.onEffectEnded(inst);
            return true;
        }
        return false;
    }

    public boolean removeEffect(MobEffect effect) {
        return this.m_21195_(effect);
    }

    /** removeAllEffects */
    public boolean m_21219_() {
        if (this.m_9236_().f_46443_) {
            return false;
        }
        boolean any = false;
        for (MobEffect e : new ArrayList<>(this.activeEffects.keySet())) {
            any |= this.m_21195_(e);
        }
        return any;
    }

    /** tickEffects: counts every effect down and ends those that ran out. */
    protected void m_21217_() {
        Iterator<MobEffect> it = new ArrayList<>(this.activeEffects.keySet()).iterator();
        while (it.hasNext()) {
            MobEffect e = it.next();
            MobEffectInstance inst = this.activeEffects.get(e);
            if (inst == null) {
                continue;
            }
            // The tick callback does nothing here, whereas the game uses it to reapply an effect
            // after an update, and no MobEffectEvent.Expired is posted either.
            if (!inst.m_19552_(this, () -> {
            })) {
                if (!this.m_9236_().f_46443_ && this.activeEffects.get(e) == inst) {
                    this.activeEffects.remove(e);
                    this.onEffectEnded(inst);
                }
            }
        }
    }

    // ---- equipment and hands ----

    /** getItemBySlot */
    public ItemStack m_6844_(EquipmentSlot slot) {
        return this.equipment.getOrDefault(slot, ItemStack.f_41583_);
    }

    /** setItemSlot */
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        this.equipment.put(slot, stack == null ? ItemStack.f_41583_ : stack);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        this.m_8061_(slot, stack);
    }

    /** getItemInHand */
    public ItemStack m_21120_(InteractionHand hand) {
        return this.m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    /** setItemInHand */
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        this.m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    /** getMainHandItem */
    public ItemStack m_21205_() {
        return this.m_6844_(EquipmentSlot.MAINHAND);
    }

    /** getOffhandItem */
    public ItemStack m_21206_() {
        return this.m_6844_(EquipmentSlot.OFFHAND);
    }

    /** isHolding */
    public boolean m_21093_(Predicate<ItemStack> predicate) {
        return predicate.test(this.m_21205_()) || predicate.test(this.m_21206_());
    }

    /** broadcastBreakEvent(slot) */
    public void m_21166_(EquipmentSlot slot) {
        // Ordinals give FEET 49, LEGS 50, CHEST 51 and HEAD 52, the reverse of the game's HEAD 49
        // through FEET 52, so armour break events differ.
        this.m_9236_().m_7605_(this, (byte) (47 + slot.ordinal()));
    }

    /** broadcastBreakEvent(hand) */
    public void m_21190_(InteractionHand hand) {
        this.m_21166_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    /** swing */
    public void m_6674_(InteractionHand hand) {
        this.m_21011_(hand, false);
    }

    /** swing(hand, updateSelf) */
    public void m_21011_(InteractionHand hand, boolean updateSelf) {
        // Restarts the swing on every call and sends nothing to watchers, while the game leaves a
        // swing in its first half alone and broadcasts the animation on the server.
        this.f_20913_ = -1;
        this.f_20911_ = true;
        this.f_20912_ = hand;
    }

    // ---- using items ----

    /** startUsingItem */
    public void m_6672_(InteractionHand hand) {
        ItemStack stack = this.m_21120_(hand);
        if (!stack.m_41619_() && !this.m_6117_()) {
            this.f_20935_ = stack;
            // The use time comes straight from the item, with no LivingEntityUseItemEvent.Start to
            // change or cancel it as in Forge.
            this.f_20936_ = stack.m_41720_().m_8105_(stack);
            this.usedHand = hand;
        }
    }

    /** Plain-name alias of m_6672_. */
    public void startUsingItem(InteractionHand hand) {
        this.m_6672_(hand);
    }

    /** eat: uses up one of the stack. */
    public ItemStack m_5584_(Level level, ItemStack stack) {
        // Only shrinks the stack, even for creative players, with no eating sound or food effects,
        // unlike the game.
        stack.m_41774_(1);
        return stack;
    }

    /** isUsingItem */
    public boolean m_6117_() {
        return !this.f_20935_.m_41619_();
    }

    /** getUseItem */
    public ItemStack m_21211_() {
        return this.f_20935_;
    }

    /** getUseItemRemainingTicks */
    public int m_21212_() {
        return this.f_20936_;
    }

    /** getTicksUsingItem */
    public int m_21252_() {
        return this.m_6117_() ? this.f_20935_.m_41720_().m_8105_(this.f_20935_) - this.f_20936_ : 0;
    }

    /** getUsedItemHand */
    public InteractionHand m_7655_() {
        return this.usedHand == null ? InteractionHand.MAIN_HAND : this.usedHand;
    }

    /** releaseUsingItem: the item's releaseUsing, then stop. */
    public void m_21253_() {
        if (!this.f_20935_.m_41619_()) {
            this.f_20935_.m_41720_().m_5551_(this.f_20935_, this.m_9236_(), this, this.f_20936_);
        }
        this.m_5810_();
    }

    /** stopUsingItem */
    public void m_5810_() {
        this.f_20935_ = ItemStack.f_41583_;
        this.f_20936_ = 0;
    }

    /** updatingUsingItem: onUseTick each tick, finishUsingItem when the time is up. */
    protected void m_142106_() {
        if (!this.m_6117_()) {
            return;
        }
        // Compares by identity, so an equal replacement stack stops the use, while the game
        // compares only the item and adopts the new stack.
        if (this.m_21120_(this.m_7655_()) != this.f_20935_) {
            this.m_5810_();
            return;
        }
        Item item = this.f_20935_.m_41720_();
        item.m_5929_(this.m_9236_(), this, this.f_20935_, this.f_20936_);
        if (!this.m_6117_()) {
            return;
        }
        // Finishes even for items that act on release, and posts no Tick or Finish use event,
        // unlike Forge.
        if (--this.f_20936_ == 0 && !this.m_9236_().f_46443_) {
            ItemStack result = item.m_5922_(this.f_20935_, this.m_9236_(), this);
            InteractionHand hand = this.m_7655_();
            this.m_5810_();
            this.m_21008_(hand, result);
        }
    }

    // ---- ticking and moving ----

    @Override
    public void m_6075_() {
        super.m_6075_();
        // No air supply, drowning or suffocation is handled here, unlike the game's base tick.
        if (this.m_21224_()) {
            this.m_6153_();
        }
        if (this.f_20916_ > 0) {
            --this.f_20916_;
        }
        if (this.f_19802_ > 0) {
            --this.f_19802_;
        }
        if (this.f_20889_ > 0) {
            --this.f_20889_;
        } else {
            this.f_20888_ = null;
        }
        if (this.lastHurtByMob != null && (!this.lastHurtByMob.m_6084_() || this.f_19797_ - this.lastHurtByMobTimestamp > 100)) {
            this.m_6703_(null);
        }
        this.m_21217_();
        this.f_20884_ = this.f_20883_;
        this.f_20886_ = this.f_20885_;
    }

    @Override
    public void m_8119_() {
        // No LivingTickEvent is posted first, unlike Forge, where it can cancel the tick;
        // equipment is also checked on both sides, not only on the server.
        super.m_8119_();
        this.m_142106_();
        this.detectEquipmentUpdates();
        if (!this.m_213877_()) {
            this.m_8107_();
        }
        // The swing always lasts 6 ticks here, while the game's length changes with Haste and
        // Mining Fatigue.
        if (this.f_20911_ && ++this.f_20913_ >= 6) {
            this.f_20913_ = 0;
            this.f_20911_ = false;
        }
        Vec3 v = this.m_20184_();
        double h = v.f_82479_ * v.f_82479_ + v.f_82481_ * v.f_82481_;
        if (h > 0.0025D) {
            this.f_20883_ = rotlerp(this.f_20883_, (float) (Math.atan2(v.f_82481_, v.f_82479_) * (180D / Math.PI)) - 90.0F, 30.0F);
        }
        this.f_20883_ = rotlerp(this.f_20883_, this.f_20885_, 50.0F);
    }

    /** The held and worn items' attribute modifiers follow the items, as the game's equipment check does each tick. */
    private void detectEquipmentUpdates() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack before = this.lastEquipment.getOrDefault(slot, ItemStack.f_41583_);
            ItemStack now = this.m_6844_(slot);
            if (ItemStack.m_41728_(before, now)) continue;
            if (!before.m_41619_()) {
                before.m_41720_().getAttributeModifiers(slot, before).forEach((attribute, modifier) -> {
                    AttributeInstance inst = this.m_21051_(attribute);
                    if (inst != null) inst.m_22130_(modifier);
                });
            }
            if (!now.m_41619_()) {
                now.m_41720_().getAttributeModifiers(slot, now).forEach((attribute, modifier) -> {
                    AttributeInstance inst = this.m_21051_(attribute);
                    if (inst != null) {
                        inst.m_22120_(modifier.m_22209_());
                        inst.m_22118_(modifier);
                    }
                });
            }
            this.lastEquipment.put(slot, now.m_41777_());
        }
    }

    /**
     * Unlike the game's rotlerp in Mob, the result is not wrapped: from 350 toward 10, d = -340 +
     * 360 = 20, under a 30 limit, so 370 is returned.
     */
    static float rotlerp(float from, float to, float max) {
        float d = to - from;
        while (d < -180.0F) {
            d += 360.0F;
        }
        while (d >= 180.0F) {
            d -= 360.0F;
        }
        d = Math.max(-max, Math.min(max, d));
        return from + d;
    }

    /** aiStep: runs the AI (if alive) and travels by the velocity. */
    public void m_8107_() {
        Vec3 v = this.m_20184_();
        double vx = Math.abs(v.f_82479_) < 0.003D ? 0.0D : v.f_82479_;
        double vy = Math.abs(v.f_82480_) < 0.003D ? 0.0D : v.f_82480_;
        double vz = Math.abs(v.f_82481_) < 0.003D ? 0.0D : v.f_82481_;
        this.m_20334_(vx, vy, vz);
        if (this.m_21224_()) {
            this.f_20899_ = false;
            this.f_20900_ = 0.0F;
            this.f_20902_ = 0.0F;
        } else if (!this.m_9236_().f_46443_) {
            this.m_6140_();
        }
        // The jumping flag never makes the entity jump, and the inputs are not damped by 0.98
        // first, unlike the game's aiStep.
        this.m_7023_(new Vec3(this.f_20900_, this.f_20901_, this.f_20902_));
    }

    /** serverAiStep */
    protected void m_6140_() {
    }

    /** travel: moves by the velocity with gravity and friction. */
    public void m_7023_(Vec3 input) {
        double gravity = this.m_20068_() ? 0.0D : 0.08D;
        // Ground friction uses the default block value 0.6 for every block, with no swimming, lava
        // or elytra movement; on ground the factor is 0.546, so speed is scaled by 0.216/0.163,
        // about 1.33.
        float friction = this.m_20096_() ? 0.6F * 0.91F : 0.91F;
        float moveSpeed = this.m_20096_() ? this.speed * (0.21600002F / (friction * friction * friction)) : (this.m_20068_() ? this.speed * 0.3F : 0.02F);
        this.m_19920_(moveSpeed, input);
        this.m_6478_(MoverType.SELF, this.m_20184_());
        Vec3 v = this.m_20184_();
        double vy = v.f_82480_ - gravity;
        this.m_20334_(v.f_82479_ * friction, this.m_20068_() ? vy * 0.91D : vy * 0.98D, v.f_82481_ * friction);
    }

    /** moveRelative: adds the input, turned by yRot, to the velocity. */
    public void m_19920_(float amount, Vec3 input) {
        double len = input.m_82556_();
        if (len < 1.0E-7D) {
            return;
        }
        Vec3 in = (len > 1.0D ? input.m_82541_() : input).m_82490_(amount);
        float s = (float) Math.sin(this.m_146908_() * ((float) Math.PI / 180F));
        float c = (float) Math.cos(this.m_146908_() * ((float) Math.PI / 180F));
        // The vertical input is kept only without gravity, while the game always keeps it.
        this.m_20256_(this.m_20184_().m_82520_(in.f_82479_ * c - in.f_82481_ * s, this.m_20068_() ? in.f_82480_ : 0.0D, in.f_82481_ * c + in.f_82479_ * s));
    }

    /** getSpeed */
    public float m_6113_() {
        return this.speed;
    }

    /** setSpeed */
    public void m_7910_(float speed) {
        this.speed = speed;
    }

    /** setZza */
    public void m_21564_(float zza) {
        this.f_20902_ = zza;
    }

    /** setXxa */
    public void m_21570_(float xxa) {
        this.f_20900_ = xxa;
    }

    /** setYya */
    public void m_21567_(float yya) {
        this.f_20901_ = yya;
    }

    /** setJumping */
    public void m_6862_(boolean jumping) {
        this.f_20899_ = jumping;
    }

    @Override
    public float m_6080_() {
        return this.f_20885_;
    }

    @Override
    public void m_5616_(float rot) {
        this.f_20885_ = rot;
    }

    @Override
    public void m_5618_(float rot) {
        this.f_20883_ = rot;
    }

    @Override
    public boolean m_6087_() {
        return !this.m_213877_();
    }

    @Override
    public boolean m_6094_() {
        return this.m_6084_();
    }

    @Override
    public boolean m_6097_() {
        return true;
    }

    // ---- saving ----

    @Override
    public void m_7380_(CompoundTag tag) {
        tag.m_128350_("Health", this.m_21223_());
        tag.m_128350_("AbsorptionAmount", this.m_6103_());
        tag.m_128405_("HurtTime", this.f_20916_);
        tag.m_128405_("DeathTime", this.f_20919_);
        // Attributes are written as a compound keyed by id, while the game writes a list of tags
        // each with a Name, which the loader below skips.
        CompoundTag attrs = new CompoundTag();
        for (Map.Entry<Attribute, AttributeInstance> e : this.attributes.entrySet()) {
            ResourceLocation id = ForgeRegistries.ATTRIBUTES.getKey(e.getKey());
            if (id != null) {
                attrs.m_128365_(id.toString(), e.getValue().m_22136_());
            }
        }
        tag.m_128365_("Attributes", attrs);
        if (!this.activeEffects.isEmpty()) {
            ListTag effects = new ListTag();
            for (MobEffectInstance inst : this.activeEffects.values()) {
                effects.add(inst.m_19555_(new CompoundTag()));
            }
            tag.m_128365_("ActiveEffects", effects);
        }
        CompoundTag eq = new CompoundTag();
        for (Map.Entry<EquipmentSlot, ItemStack> e : this.equipment.entrySet()) {
            if (!e.getValue().m_41619_()) {
                eq.m_128365_(e.getKey().name(), e.getValue().m_41739_(new CompoundTag()));
            }
        }
        tag.m_128365_("Equipment", eq);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        if (tag.m_128425_("Attributes", 10)) {
            CompoundTag attrs = tag.m_128469_("Attributes");
            for (Map.Entry<Attribute, AttributeInstance> e : this.attributes.entrySet()) {
                ResourceLocation id = ForgeRegistries.ATTRIBUTES.getKey(e.getKey());
                if (id != null && attrs.m_128425_(id.toString(), 10)) {
                    e.getValue().m_22113_(attrs.m_128469_(id.toString()));
                }
            }
        }
        if (tag.m_128425_("ActiveEffects", 9)) {
            ListTag effects = tag.m_128437_("ActiveEffects", 10);
            for (int i = 0; i < effects.size(); i++) {
                MobEffectInstance inst = MobEffectInstance.m_19560_(effects.m_128728_(i));
                if (inst != null) {
                    this.activeEffects.put(inst.m_19544_(), inst);
                }
            }
        }
        if (tag.m_128425_("Equipment", 10)) {
            CompoundTag eq = tag.m_128469_("Equipment");
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                if (eq.m_128425_(slot.name(), 10)) {
                    this.equipment.put(slot, ItemStack.m_41712_(eq.m_128469_(slot.name())));
                }
            }
        }
        this.m_7911_(tag.m_128457_("AbsorptionAmount"));
        this.f_20916_ = tag.m_128451_("HurtTime");
        this.f_20919_ = tag.m_128451_("DeathTime");
        if (tag.m_128425_("Health", 99)) {
            this.m_21153_(tag.m_128457_("Health"));
        }
    }
}
