// Stand-in for Minecraft's Player: inventory, abilities, item cooldowns, open menu, drops and messages (printed as [chat]/[actionbar]).
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public abstract class Player extends LivingEntity {
    static {
        DefaultAttributes.put(EntityType.f_20532_, m_36340_().m_22265_());
    }

    private final Inventory f_36093_ = new Inventory(this);
    private final Abilities f_36077_ = new Abilities();
    private final ItemCooldowns f_36079_ = new ItemCooldowns();
    /** containerMenu: the menu the player has open; null while only the own inventory is shown. */
    public AbstractContainerMenu f_36096_;
    private final String name;
    /** Food level 0..20 (the game's FoodData). */
    public int foodLevel = 20;
    /** Every chat and action-bar message this player got, as printed ("[chat] text" / "[actionbar] text"). */
    public final List<String> receivedMessages = new ArrayList<>();

    public Player(Level level, BlockPos pos, float yRot, String name) {
        super(EntityType.f_20532_, level);
        this.name = name;
        this.m_20084_(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        this.m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D, yRot, 0.0F);
    }

    /** createAttributes */
    public static AttributeSupplier.Builder m_36340_() {
        return LivingEntity.m_21183_()
                .m_22268_(Attributes.f_22281_, 1.0D)
                .m_22268_(Attributes.f_22279_, 0.1D)
                .m_22266_(Attributes.f_22283_)
                .m_22266_(Attributes.f_22282_);
    }

    /** The player's name (the game keeps it in its GameProfile). */
    public String getScoreboardName() {
        return this.name;
    }

    /** getName */
    @Override
    public Component m_7755_() {
        return Component.m_237113_(this.name);
    }

    // ---- inventory, abilities, cooldowns ----

    /** getInventory */
    public Inventory m_150109_() {
        return this.f_36093_;
    }

    /** Plain-name alias of m_150109_ (event/TrialBattleHandler). */
    public Inventory getInventory() {
        return this.m_150109_();
    }

    /** getAbilities */
    public Abilities m_150110_() {
        return this.f_36077_;
    }

    /** getCooldowns */
    public ItemCooldowns m_36335_() {
        return this.f_36079_;
    }

    /**
     * canEat: invulnerable players, food that can always be eaten, or a player who is not full.
     * The stand-in keeps the food level without exhaustion, so it stays where eating put it.
     */
    public boolean m_36391_(boolean canAlwaysEat) {
        return this.m_150110_().f_35934_ || canAlwaysEat || this.foodLevel < 20;
    }

    /** eat: the food's nutrition fills the food level (creative players keep the stack). */
    @Override
    public ItemStack m_5584_(Level level, ItemStack stack) {
        if (stack.m_41720_().m_41472_() && stack.m_41720_().m_41473_() != null) {
            this.foodLevel = Math.min(20, this.foodLevel + stack.m_41720_().m_41473_().m_38744_());
        }
        if (this.m_150110_().f_35937_) {
            return stack;
        }
        return super.m_5584_(level, stack);
    }

    /** isCreative: a creative player builds instantly. */
    public boolean m_7500_() {
        return this.m_150110_().f_35937_;
    }

    /** addItem */
    public boolean m_36356_(ItemStack stack) {
        return this.m_150109_().m_36054_(stack);
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        if (slot == EquipmentSlot.MAINHAND) {
            return this.m_150109_().m_36056_();
        }
        if (slot == EquipmentSlot.OFFHAND) {
            return this.m_150109_().f_35976_.get(0);
        }
        return this.m_150109_().f_35975_.get(slot.m_20749_());
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) {
            this.m_150109_().f_35974_.set(this.m_150109_().f_35977_, stack);
        } else if (slot == EquipmentSlot.OFFHAND) {
            this.m_150109_().f_35976_.set(0, stack);
        } else {
            this.m_150109_().f_35975_.set(slot.m_20749_(), stack);
        }
    }

    /** getProjectile: held ammo first, then the first fitting stack in the inventory; creative gets an arrow. */
    public ItemStack m_6298_(ItemStack weapon) {
        if (!(weapon.m_41720_() instanceof ProjectileWeaponItem pw)) {
            return ItemStack.f_41583_;
        }
        Predicate<ItemStack> supported = pw.m_6442_();
        ItemStack held = ProjectileWeaponItem.m_43010_(this, supported);
        if (!held.m_41619_()) {
            return held;
        }
        for (int i = 0; i < this.m_150109_().m_6643_(); ++i) {
            ItemStack s = this.m_150109_().m_8020_(i);
            if (!s.m_41619_() && supported.test(s)) {
                return s;
            }
        }
        return this.m_150110_().f_35937_ ? new ItemStack(Items.f_42412_) : ItemStack.f_41583_;
    }

    // ---- messages ----

    /** displayClientMessage: chat, or the action bar when actionBar is true. */
    public void m_5661_(Component message, boolean actionBar) {
        String line = (actionBar ? "[actionbar] " : "[chat] ") + message.getString();
        this.receivedMessages.add(line);
        System.out.println(line);
    }

    /** Plain-name alias of m_5661_ (event/TrialBattleHandler). */
    public void displayClientMessage(Component message, boolean actionBar) {
        this.m_5661_(message, actionBar);
    }

    /** sendSystemMessage */
    public void m_213846_(Component message) {
        this.m_5661_(message, false);
    }

    /** Plain-name alias of m_213846_. */
    public void sendSystemMessage(Component message) {
        this.m_213846_(message);
    }

    // ---- menus ----

    /** openMenu: only a server player opens menus. */
    public OptionalInt m_5893_(MenuProvider provider) {
        return OptionalInt.empty();
    }

    /** closeContainer: the open menu is told it was closed (it saves or gives items back there). */
    public void m_6915_() {
        AbstractContainerMenu open = this.f_36096_;
        this.f_36096_ = null;
        if (open != null) {
            open.m_6877_(this);
        }
    }

    /** Plain-name alias of m_6915_. */
    public void closeContainer() {
        this.m_6915_();
    }

    // ---- dropping ----

    /** drop(stack, includeThrowerName): thrown forward from the eyes, added to the level. */
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        return this.m_7197_(stack, false, includeThrowerName);
    }

    /** drop(stack, dropAround, includeThrowerName) */
    public ItemEntity m_7197_(ItemStack stack, boolean dropAround, boolean includeThrowerName) {
        if (stack.m_41619_()) {
            return null;
        }
        ItemEntity item = new ItemEntity(this.m_9236_(), this.m_20185_(), this.m_20188_() - 0.3D, this.m_20189_(), stack);
        item.m_32010_(40);
        if (includeThrowerName) {
            item.m_32052_(this.m_20148_());
        }
        if (dropAround) {
            float f = this.f_19796_.m_188501_() * 0.5F;
            float a = this.f_19796_.m_188501_() * ((float) Math.PI * 2F);
            item.m_20334_(-Mth.m_14031_(a) * f, 0.2D, Mth.m_14089_(a) * f);
        } else {
            float xr = this.m_146909_() * ((float) Math.PI / 180F);
            float yr = this.m_146908_() * ((float) Math.PI / 180F);
            float sx = Mth.m_14031_(xr);
            float cx = Mth.m_14089_(xr);
            float sy = Mth.m_14031_(yr);
            float cy = Mth.m_14089_(yr);
            float spin = this.f_19796_.m_188501_() * ((float) Math.PI * 2F);
            float spread = 0.02F * this.f_19796_.m_188501_();
            item.m_20334_(-sy * cx * 0.3F + Math.cos(spin) * spread,
                    -sx * 0.3F + 0.1F + (this.f_19796_.m_188501_() - this.f_19796_.m_188501_()) * 0.1F,
                    cy * cx * 0.3F + Math.sin(spin) * spread);
        }
        if (this.captureDrops() != null) {
            this.captureDrops().add(item);
        } else if (!this.m_9236_().f_46443_) {
            this.m_9236_().m_7967_(item);
        }
        return item;
    }

    /** On death the inventory is thrown around (Forge captures it into the drops) unless keepInventory is on. */
    @Override
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
        super.m_7472_(source, looting, recentlyHit);
        if (!this.m_9236_().m_46469_().m_46207_(GameRules.f_46133_)) {
            this.m_150109_().m_36071_();
        }
    }

    // ---- damage ----

    /** hurt: invulnerable players (creative) take only damage that bypasses invulnerability. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Unlike the game, this stub does not scale damage by difficulty: in Minecraft, damage
        // that scales with difficulty becomes 0 on Peaceful, is lowered on Easy and is raised by
        // half on Hard before it reaches the living entity.
        if (this.m_150110_().f_35934_ && !source.m_269533_(DamageTypeTags.f_268738_)) {
            return false;
        }
        return super.m_6469_(source, amount);
    }

    /**
     * attack: a melee hit with the attack damage attribute (the game's attack strength and crits
     * are left out); a landed hit knocks back by the attack knockback attribute, sets Fire Aspect
     * fire, and the held stack's hurtEnemy runs (a stack used up leaves the hand).
     */
    public void m_5706_(Entity target) {
        if (!target.m_6097_() || target == this) {
            return;
        }
        float damage = (float) this.m_21133_(Attributes.f_22281_);
        float knockback = (float) this.m_21133_(Attributes.f_22282_);
        int fire = EnchantmentHelper.m_44836_(Enchantments.f_44981_, this);
        int fireBefore = target.m_20094_();
        if (fire > 0 && !target.m_6060_()) {
            target.m_20254_(1);
        }
        if (!target.m_6469_(this.m_269291_().m_269075_(this), damage)) {
            target.m_7311_(fireBefore);
            return;
        }
        float rad = this.m_146908_() * ((float) Math.PI / 180F);
        if (knockback > 0.0F && target instanceof LivingEntity living) {
            living.m_147240_(knockback * 0.5F, Mth.m_14031_(rad), -Mth.m_14089_(rad));
            this.m_20256_(this.m_20184_().m_82542_(0.6D, 1.0D, 0.6D));
        }
        this.m_21335_(target);
        ItemStack held = this.m_21205_();
        if (!this.m_9236_().f_46443_ && !held.m_41619_() && target instanceof LivingEntity living) {
            held.m_41640_(living, this);
            if (held.m_41619_()) {
                this.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
            }
        }
        if (fire > 0) {
            target.m_20254_(fire * 4);
        }
    }

    // ---- ticking ----

    /** tick: Forge's player tick events around the living tick, cooldowns, menu validity, pickups. */
    @Override
    public void m_8119_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.m_8119_();
        Level level = this.m_9236_();
        if (!level.f_46443_ && this.f_36096_ != null && !this.f_36096_.m_6875_(this)) {
            this.m_6915_();
        }
        this.f_36079_.m_41518_();
        if (!level.f_46443_ && this.m_6084_() && !this.m_5833_()) {
            var reach = this.m_20191_().m_82377_(1.0D, 0.5D, 1.0D);
            for (ItemEntity item : level.m_45976_(ItemEntity.class, reach)) {
                if (!item.m_213877_()) {
                    item.m_6123_(this);
                }
            }
            for (AbstractArrow arrow : level.m_45976_(AbstractArrow.class, reach)) {
                if (!arrow.m_213877_()) {
                    arrow.m_6123_(this);
                }
            }
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    // ---- saving ----

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128365_("Inventory", this.m_150109_().m_36026_(new ListTag()));
        tag.m_128405_("SelectedItemSlot", this.m_150109_().f_35977_);
        // Only the food level is written here, while the game's FoodData also saves saturation,
        // exhaustion and the food timer.
        tag.m_128405_("foodLevel", this.foodLevel);
        this.m_150110_().m_35945_(tag);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.m_150109_().m_36035_(tag.m_128437_("Inventory", 10));
        this.m_150109_().f_35977_ = tag.m_128451_("SelectedItemSlot");
        if (tag.m_128441_("foodLevel")) {
            this.foodLevel = tag.m_128451_("foodLevel");
        }
        this.m_150110_().m_35950_(tag);
    }
}
