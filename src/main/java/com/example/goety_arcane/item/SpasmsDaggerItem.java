/*
 * A melee dagger on the SPASMS tier adds the tier's damage and lowers attack speed while it is in
 * the main hand. Each hit costs one durability, applies a DAGGER_MARK through PowerMarkSystem and,
 * on the server, has a 10% chance to spawn a limited-life Goety sprite owned by the attacker.
 * Breaking a block with nonzero hardness costs two durability. Enchanting is limited to the
 * weapon, breakable and vanishable categories plus one named enchantment, and never sweeping edge.
 */
package com.example.goety_arcane.item;

import com.Polarice3.Goety.common.entities.ModEntityType;
import com.Polarice3.Goety.common.entities.ally.SpriteMob;
import com.example.goety_arcane.effect.PowerMarkSystem;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.item.Vanishable;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.SweepingEdgeEnchantment;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**  典型物品实现（近战 + 标记 + 召唤 Sprite） */
public class SpasmsDaggerItem extends TieredItem implements Vanishable {

    /**
     * Read once from the tier in the constructor and reused for both the damage modifier and
     * getDamage().
     */
    private final float attackDamage;
    /**
     * Built once and returned for every main-hand query, so every instance of the dagger reports
     * the same bonuses.
     */
    private final Multimap<Attribute, AttributeModifier> defaultModifiers;

    public SpasmsDaggerItem() {
        super(AegisTiers.SPASMS, new Item.Properties().m_41503_(640).m_41497_(Rarity.UNCOMMON));
        this.attackDamage = AegisTiers.SPASMS.m_6631_();
        ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
        // Both modifiers use ADDITION. Damage adds the tier value to the wielder's base, and the
        // speed modifier of -1.6 takes a player's base attack speed of 4.0 down to 2.4.
        builder.put(Attributes.f_22281_, new AttributeModifier(f_41374_, "Weapon modifier", this.attackDamage, AttributeModifier.Operation.ADDITION));
        builder.put(Attributes.f_22283_, new AttributeModifier(f_41375_, "Weapon modifier", -1.6F, AttributeModifier.Operation.ADDITION));
        this.defaultModifiers = builder.build();
    }

    public float getDamage() {
        return this.attackDamage;
    }

    public boolean m_6777_(BlockState pState, Level pLevel, BlockPos pPos, Player pPlayer) {
        return !pPlayer.m_7500_();
    }

    /**
     * Durability is charged before the side check, so it also runs on the client; the lambda
     * receives the wielder and is given the main-hand slot.
     */
    public boolean m_7579_(ItemStack pStack, LivingEntity pTarget, LivingEntity pAttacker) {
        pStack.m_41622_(1, pAttacker, (entity) -> {
            entity.m_21166_(EquipmentSlot.MAINHAND);
        });
        // The mark and the sprite roll happen only when the target's level exists and is not
        // client side.
        if (pTarget.m_9236_() != null && !pTarget.m_9236_().f_46443_) {
            // 附加标记，尝试召唤 SPRITE（普通攻击低概率）
            PowerMarkSystem.applyMark(pTarget, PowerMarkSystem.MarkType.DAGGER_MARK, 200, pAttacker);
            // 普通攻击有10%几率召唤 Sprite
            if (pTarget.m_9236_() instanceof ServerLevel serverLevel) {
                // The attacker's own random source is rolled. A value below 0.1, such as 0.07,
                // spawns a sprite, so about one hit in ten does.
                if (pAttacker.m_217043_().m_188501_() < 0.1f) {
                    // 使用 Goety 的 SpriteMob
                    SpriteMob sprite =
                            ModEntityType.SPRITE.get().m_20615_(serverLevel);
                    if (sprite != null) {
                        // The sprite appears one block above the target with the attacker's yaw,
                        // is owned by the attacker and is given a limited life of 400.
                        sprite.m_7678_(pTarget.m_20185_(), pTarget.m_20186_() + 1.0, pTarget.m_20189_(),
                                pAttacker.m_146908_(), 0.0f);
                        sprite.setTrueOwner(pAttacker);
                        sprite.setLimitedLife(400);
                        serverLevel.m_7967_(sprite);
                    }
                }
            }
        }
        // Always returns true, so every hit is counted.
        return true;
    }

    public boolean m_6813_(ItemStack pStack, Level pLevel, BlockState pState, BlockPos pPos, LivingEntity pEntityLiving) {
        // Blocks with hardness 0.0 cost no durability, and any other block costs 2.
        if (pState.m_60800_(pLevel, pPos) != 0.0) {
            pStack.m_41622_(2, pEntityLiving, (entity) -> {
                entity.m_21166_(EquipmentSlot.MAINHAND);
            });
        }
        return true;
    }

    public boolean canApplyAtEnchantingTable(ItemStack stack, Enchantment enchantment) {
        // The categories are OR-ed first and sweeping edge is excluded afterwards, so it is
        // refused even though its category might match.
        return (enchantment.f_44672_ == EnchantmentCategory.WEAPON || enchantment.f_44672_ == EnchantmentCategory.BREAKABLE
                || enchantment.f_44672_ == EnchantmentCategory.VANISHABLE || enchantment == Enchantments.f_44982_)
                && !(enchantment instanceof SweepingEdgeEnchantment);
    }

    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot pEquipmentSlot, ItemStack stack) {
        // Other slots defer to the parent, so the bonuses apply only while the dagger is held in
        // the main hand.
        return pEquipmentSlot == EquipmentSlot.MAINHAND ? this.defaultModifiers : super.getAttributeModifiers(pEquipmentSlot, stack);
    }
}
