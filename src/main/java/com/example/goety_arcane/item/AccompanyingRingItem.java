/*
 * Curios ring item in three tiers that shortens casting ticks. reduce skips non-positive tick
 * counts, asks bestTier for the highest ring tier the caster wears, and hands both to reduceTicks
 * for the stepped cut. bestTier resolves each tier's item through ModItems via ringItem and
 * queries CuriosFinder, so the ring registry objects must already be filled when it runs. The
 * tooltip adds three translated lines keyed by tier.
 */
package com.example.goety_arcane.item;

import com.Polarice3.Goety.utils.CuriosFinder;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

/**
 * 伴生法环。饰品，共 3 档，按持戴者身上最高档折减施法 tick：{@link #reduce(int, net.minecraft.world.entity.LivingEntity)}。
 */
public class AccompanyingRingItem extends Item implements ICurioItem {

    private static final int SECOND = 20;
    private static final int FIVE_SECONDS = 5 * SECOND;
    private static final int TEN_SECONDS = 10 * SECOND;

    public final int tier;
    private static final int TIERS = 3;

    public AccompanyingRingItem(int tier) {
        // Rarity follows the tier: 3 or more is EPIC, 2 is RARE, and anything else, including 1,
        // is UNCOMMON.
        super(new Properties().m_41487_(1).m_41497_(tier >= 3 ? Rarity.EPIC : tier == 2 ? Rarity.RARE : Rarity.UNCOMMON));
        this.tier = tier;
    }

    /** 按持戴者身上最高档环折减 tick（无环原样返回）。 */
    public static int reduce(int ticks, @Nullable LivingEntity caster) {
        if (ticks <= 0) return ticks;
        return reduceTicks(ticks, bestTier(caster));
    }

    /** 3 档各自的阶梯：1 档整体 ÷2；2 档 FIVE_SECONDS 以上超出部分再 ÷2；3 档 TEN_SECONDS 以上再减 4×SECOND、FIVE_SECONDS 以上超出部分再 ÷4。 */
    public static int reduceTicks(int ticks, int tier) {
        // Non-positive durations and tier 0 (no ring) pass through unchanged.
        if (ticks <= 0 || tier <= 0) return ticks;
        // Worked numbers: tier 1 turns 300 ticks into 150. Tier 2 turns 300 into 150, then 100 +
        // 50/2 = 125. Tier 3 turns 500 into 250, then 170, then 100 + 70/4 = 117.
        int t = ticks / 2;
        if (tier == 2) {
            if (t > FIVE_SECONDS) t = FIVE_SECONDS + (t - FIVE_SECONDS) / 2;
        } else if (tier >= 3) {
            if (t > TEN_SECONDS) t -= 4 * SECOND;
            if (t > FIVE_SECONDS) t = FIVE_SECONDS + (t - FIVE_SECONDS) / 4;
        }
        // The floor of 1 keeps a positive input from collapsing to zero. For example, 1 tick
        // halves to 0 and is returned as 1.
        return Math.max(1, t);
    }

    /** 持戴者身上最高档法环（无环为 0）。仅玩家持戴；其他生物不享受。 */
    public static int bestTier(@Nullable LivingEntity wearer) {
        // Only Player instances are checked, so other living entities always get tier 0.
        if (!(wearer instanceof Player)) return 0;
        int best = 0;
        // Every tier is checked and Math.max keeps the highest, so wearing rings 1 and 3 yields 3.
        for (int i = 0; i < TIERS; i++) {
            Item ring = ringItem(i + 1);
            if (ring != null && !CuriosFinder.findCurio(wearer, ring).m_41619_()) {
                best = Math.max(best, i + 1);
            }
        }
        return best;
    }

    @Nullable
    private static Item ringItem(int tier) {
        // Tiers outside 1–3 map to null, which bestTier skips.
        return switch (tier) {
            case 1 -> ModItems.ACCOMPANYING_RING_1.get();
            case 2 -> ModItems.ACCOMPANYING_RING_2.get();
            case 3 -> ModItems.ACCOMPANYING_RING_3.get();
            default -> null;
        };
    }

    @Override
    public boolean canEquipFromUse(SlotContext slotContext, ItemStack stack) {
        return true;
    }

    @Override
    public void m_7373_(ItemStack pStack, @Nullable Level pLevel, List<Component> pTooltip, TooltipFlag pFlag) {
        super.m_7373_(pStack, pLevel, pTooltip, pFlag);
        // The translation key ends with the tier number. Tier 3 and above is coloured light purple
        // and lower tiers aqua.
        pTooltip.add(Component.m_237115_("info.goety_arcane.accompanying_ring." + tier)
                .m_130940_(tier >= 3 ? ChatFormatting.LIGHT_PURPLE : ChatFormatting.AQUA));
        pTooltip.add(Component.m_237115_("info.goety_arcane.accompanying_ring.cooldown")
                .m_130940_(ChatFormatting.BLUE));
        pTooltip.add(Component.m_237115_("info.goety_arcane.accompanying_ring.note")
                .m_130940_(ChatFormatting.GRAY));
    }
}
