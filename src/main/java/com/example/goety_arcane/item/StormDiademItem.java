/*
 * An epic, single-stack Curios accessory hands its per-tick server work and its unequip handling
 * to StormDiademController. A boolean NBT flag on the stack under AutoCombat records an
 * auto-combat toggle, which is read and written through the two static helpers. The tooltip adds
 * eight translated lines after the parent's.
 */
package com.example.goety_arcane.item;

import com.example.goety_arcane.entity.StormDiademController;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

public class StormDiademItem extends Item implements ICurioItem {

    public static final String TAG_AUTO = "AutoCombat";

    public StormDiademItem() {
        super(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC).m_41486_());
    }

    /**
     * Returns false for an empty stack or one with no tag, and a missing key reads as false, so a
     * fresh diadem starts with auto-combat off.
     */
    public static boolean isAutoCombat(ItemStack stack) {
        return !stack.m_41619_() && stack.m_41782_() && stack.m_41783_().m_128471_(TAG_AUTO);
    }

    /**
     * Empty stacks are ignored; otherwise the flag is written into the stack's tag.
     */
    public static void setAutoCombat(ItemStack stack, boolean on) {
        if (stack.m_41619_()) {
            return;
        }
        stack.m_41784_().m_128379_(TAG_AUTO, on);
    }

    @Override
    public boolean canEquipFromUse(SlotContext slotContext, ItemStack stack) {
        return true;
    }

    @Override
    public void curioTick(SlotContext slotContext, ItemStack stack) {
        LivingEntity wearer = slotContext.entity();
        // Ticks are skipped when there is no wearer or on the client, so the controller only sees
        // server ticks.
        if (wearer == null || wearer.m_9236_().f_46443_) {
            return;
        }
        StormDiademController.onWearerTick(wearer, stack);
    }

    @Override
    public void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
        // Unlike ticks, unequip is forwarded with no side or null check.
        StormDiademController.onUnequip(slotContext.entity(), stack);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        // Heading lines use aqua, effect lines blue, and the final hint line gray.
        ChatFormatting cFormat = ChatFormatting.AQUA;
        ChatFormatting cName = ChatFormatting.BLUE;
        tooltip.add(Component.m_237115_("info.goety_arcane.storm_diadem.ring").m_130940_(cFormat));
        tooltip.add(Component.m_237115_("info.goety_arcane.storm_diadem.dr").m_130940_(cName));
        tooltip.add(Component.m_237115_("info.goety_arcane.storm_diadem.lightning").m_130940_(cName));
        tooltip.add(Component.m_237115_("info.goety_arcane.storm_diadem.cap").m_130940_(cName));
        tooltip.add(Component.m_237115_("info.goety_arcane.storm_diadem.spasms").m_130940_(cName));
        tooltip.add(Component.m_237115_("info.goety_arcane.storm_diadem.totem").m_130940_(cName));
        tooltip.add(Component.m_237115_("info.goety_arcane.storm_diadem.auto").m_130940_(cFormat));
        tooltip.add(Component.m_237115_("info.goety_arcane.storm_diadem.auto_hint").m_130940_(ChatFormatting.GRAY));
    }
}
