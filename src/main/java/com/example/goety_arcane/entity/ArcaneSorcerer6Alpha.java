package com.example.goety_arcane.entity;

import com.Polarice3.Goety.common.effects.GoetyEffects;
import com.Polarice3.Goety.common.entities.hostile.illagers.HuntingIllagerEntity;
import com.Polarice3.Goety.common.magic.Spell;
import com.example.goety_arcane.item.ModItems;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

/**
 * Stronger variant of {@link ArcaneSorcerer6}: more health and armor, spawns with a sword
 * and a dagger, carries permanent auras, casts faster and may always use its ultimate.
 */
public class ArcaneSorcerer6Alpha extends ArcaneSorcerer6 {

    public ArcaneSorcerer6Alpha(EntityType<? extends HuntingIllagerEntity> type, Level level) {
        super(type, level);
        // Experience dropped on death.
        this.f_21364_ = 150;
    }

    public static AttributeSupplier.Builder createAttributes() {
        // These values override the matching ones from the base builder; later calls to the same
        // attribute win.
        return m_33035_()
                .m_22268_(Attributes.f_22276_, 250.0)
                .m_22268_(Attributes.f_22284_, 10.0)
                .m_22268_(Attributes.f_22279_, 0.35)
                .m_22268_(Attributes.f_22277_, 32.0)
                .m_22268_(Attributes.f_22281_, 6.0);
    }

    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason,
                                  SpawnGroupData spawnData, CompoundTag dataTag) {
        // Equipment is set after the parent finishes, so anything the parent put in the main hand
        // or offhand is replaced here.
        SpawnGroupData data = super.m_6518_(level, difficulty, reason, spawnData, dataTag);
        this.m_8061_(EquipmentSlot.MAINHAND, alphaMainHand());
        this.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(ModItems.POWER_DAGGER.get()));
        applyAlphaAuras();
        return data;
    }

    /** Curse Cursing Sword with a level 5 enchantment, held in the main hand. */
    public static ItemStack alphaMainHand() {
        ItemStack sword = new ItemStack(ModItems.CURSE_CURSING_SWORD.get());
        // Enchanting level 5 is forced, whatever the enchantment's normal maximum.
        sword.m_41663_(Enchantments.f_44977_, 5);
        return sword;
    }

    /**
     * Gives infinite-duration frosty aura, fiery aura and electrified effects.
     * Runs on the server side only.
     */
    protected void applyAlphaAuras() {
        // Effects are added only on the logical server, so the client never gets a copy of its
        // own.
        if (this.m_9236_().f_46443_) return;
        // A duration of -1 makes each effect infinite; amplifier 2 is level three, and ambient is
        // off while particles are visible.
        this.m_7292_(new MobEffectInstance(GoetyEffects.FROSTY_AURA.get(), -1, 2, false, true));
        this.m_7292_(new MobEffectInstance(GoetyEffects.FIERY_AURA.get(), -1, 2, false, true));
        this.m_7292_(new MobEffectInstance(GoetyEffects.ELECTRIFIED.get(), -1, 2, false, true));
    }

    /** Extra spell potency. */
    @Override
    protected int spellPotencyBonus() {
        return 5;
    }

    /** Warm-up is a quarter of the spell's default cast duration plus five, at least one tick. */
    @Override
    protected int castWarmupTicks(Spell spell) {
        // Integer division rounds down, so a 20-tick default gives (20 + 5) / 4 = 6, and any
        // default below -1 is raised to 1.
        return Math.max(1, (spell.defaultCastDuration() + 5) / 4);
    }

    /** Always allowed to cast its ultimate. */
    @Override
    protected boolean canCastUltimate() {
        return true;
    }
}
