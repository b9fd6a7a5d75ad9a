// Stand-in for Goety's wands and staffs: casts the held focus's spell after its cast time (or the staff's "Cast Time"), pays souls, applies the focus cooldown. Sneak-use with a focus in the other hand swaps it into the wand (the stand-in's way to load a focus).
package com.Polarice3.Goety.common.items.magic;

import com.Polarice3.Goety.api.items.magic.IFocus;
import com.Polarice3.Goety.api.items.magic.IWand;
import com.Polarice3.Goety.api.magic.IChargingSpell;
import com.Polarice3.Goety.api.magic.ISpell;
import com.Polarice3.Goety.api.magic.SpellType;
import com.Polarice3.Goety.common.items.handler.SoulUsingItemHandler;
import com.Polarice3.Goety.common.magic.SpellStat;
import com.Polarice3.Goety.config.SpellConfig;
import com.Polarice3.Goety.utils.SEHelper;
import com.Polarice3.Goety.utils.WandUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

import java.util.Arrays;
import java.util.List;

public class DarkWand extends Item implements IWand {
    private static final int USE_DURATION = 72000;
    /** Staff item data: ticks of use before the spell may fire (overrides the spell's own cast time). */
    public static final String CAST_TIME_KEY = "Cast Time";
    /** Staff item data: the souls the last cast took from its caster. */
    public static final String SOUL_USE_KEY = "Soul Use";
    private final List<SpellType> spellTypes;

    public DarkWand(SpellType... spellTypes) {
        super(new Item.Properties().m_41487_(1));
        this.spellTypes = List.copyOf(Arrays.asList(spellTypes));
    }

    @Override
    public List<SpellType> getSpellTypes() {
        return this.spellTypes;
    }

    private static ISpell spellOf(ItemStack staff) {
        ItemStack focus = IWand.getFocus(staff);
        return !focus.m_41619_() && focus.m_41720_() instanceof IFocus f ? f.getSpell() : null;
    }

    /** Souls one cast costs; doubled for an enchanted focus when the config says so. */
    public static int castCost(ISpell spell, LivingEntity caster, ItemStack staff) {
        int cost = spell.soulCost(caster, staff);
        if (WandUtil.enchantedFocus(caster) && Boolean.TRUE.equals(SpellConfig.EnchantMultiCost.get())) cost *= 2;
        return Math.max(0, cost);
    }

    private static boolean canPay(LivingEntity caster, int cost) {
        return !(caster instanceof Player player) || SEHelper.getSoulsAmount(player, cost);
    }

    private static void pay(LivingEntity caster, int cost) {
        if (caster instanceof Player player) SEHelper.decreaseSouls(player, cost);
    }

    private static void applyCooldown(ISpell spell, LivingEntity caster, ItemStack staff) {
        ItemStack focus = IWand.getFocus(staff);
        int cooldown = spell.defaultSpellCooldown();
        if (caster instanceof Player player && !focus.m_41619_() && !spell.hasCustomCooldown(caster, staff, focus, cooldown)) {
            SEHelper.addCooldown(player, focus.m_41720_(), cooldown);
        }
    }

    /** Pays (recording the souls taken as the staff's "Soul Use"), casts and cools down; false when the caster cannot pay. */
    private static boolean fire(ServerLevel level, LivingEntity caster, ItemStack staff, ISpell spell) {
        int cost = castCost(spell, caster, staff);
        if (!canPay(caster, cost)) {
            if (caster instanceof Player player) player.m_5661_(Component.m_237115_("info.goety.wand.no_souls"), true);
            return false;
        }
        pay(caster, cost);
        staff.m_41784_().m_128405_(SOUL_USE_KEY, caster instanceof Player player && player.m_7500_() ? 0 : cost);
        spell.SpellResult(level, caster, staff, WandUtil.getStats(caster, spell));
        return true;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack staff = player.m_21120_(hand);
        ItemStack other = player.m_21120_(hand == InteractionHand.MAIN_HAND ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND);
        if (player.m_6144_() && !other.m_41619_() && other.m_41720_() instanceof IFocus) {
            if (!level.f_46443_) {
                ItemStack previous = SoulUsingItemHandler.get(staff).insertItem(other);
                other.m_41774_(1);
                if (!previous.m_41619_() && !player.m_150109_().m_36054_(previous)) player.m_36176_(previous, false);
            }
            return InteractionResultHolder.m_19092_(staff, level.f_46443_);
        }
        ISpell spell = spellOf(staff);
        if (spell == null) return InteractionResultHolder.m_19098_(staff);
        ItemStack focus = IWand.getFocus(staff);
        if (player.m_36335_().m_41519_(focus.m_41720_())) return InteractionResultHolder.m_19100_(staff);
        if (level instanceof ServerLevel serverLevel) {
            if (!spell.conditionsMet(serverLevel, player)) return InteractionResultHolder.m_19100_(staff);
            if (!canPay(player, castCost(spell, player, staff))) {
                player.m_5661_(Component.m_237115_("info.goety.wand.no_souls"), true);
                return InteractionResultHolder.m_19100_(staff);
            }
            spell.startSpell(serverLevel, player, staff, WandUtil.getStats(player, spell));
            if (!(spell instanceof IChargingSpell) && spell.castDuration(player, staff) <= 0) {
                if (fire(serverLevel, player, staff, spell)) applyCooldown(spell, player, staff);
                return InteractionResultHolder.m_19096_(staff);
            }
        } else if (!(spell instanceof IChargingSpell) && spell.castDuration(player, staff) <= 0) {
            return InteractionResultHolder.m_19090_(staff);
        }
        if (level instanceof ServerLevel serverLevel && spell.CastingSound(player) != null) {
            serverLevel.m_6263_((Player) null, player.m_20185_(), player.m_20186_(), player.m_20189_(), spell.CastingSound(player), SoundSource.PLAYERS, 1.0F, 1.0F);
        }
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(staff);
    }

    @Override
    public void m_5929_(Level level, LivingEntity caster, ItemStack staff, int remainingUseTicks) {
        if (!(level instanceof ServerLevel serverLevel)) return;
        ISpell spell = spellOf(staff);
        if (spell == null) {
            caster.m_5810_();
            return;
        }
        int castTime = this.m_8105_(staff) - remainingUseTicks;
        SpellStat stat = WandUtil.getStats(caster, spell);
        spell.useSpell(serverLevel, caster, staff, castTime, stat);
        // A "Cast Time" set on the staff holds back any firing until that many ticks of use.
        CompoundTag tag = staff.m_41783_();
        if (tag != null && tag.m_128451_(CAST_TIME_KEY) > 0 && castTime < tag.m_128451_(CAST_TIME_KEY)) return;
        if (spell instanceof IChargingSpell charging) {
            int up = charging.castUp(caster, staff);
            if (castTime < up) return;
            int firing = castTime - up;
            int shots = charging.shotsNumber(caster, staff);
            if (charging.everCharge()) {
                if (firing % 20 == 0 && !canPay(caster, castCost(spell, caster, staff))) {
                    this.finish(spell, caster, staff, castTime, firing > 0, serverLevel);
                    return;
                }
                if (firing % 20 == 0) pay(caster, castCost(spell, caster, staff));
                spell.SpellResult(serverLevel, caster, staff, stat);
                if (firing + 1 >= shots) this.finish(spell, caster, staff, castTime, true, serverLevel);
            } else {
                int every = Math.max(1, charging.Cooldown());
                if (firing % every == 0) {
                    if (!fire(serverLevel, caster, staff, spell)) {
                        this.finish(spell, caster, staff, castTime, firing > 0, serverLevel);
                        return;
                    }
                    if (firing / every + 1 >= shots) this.finish(spell, caster, staff, castTime, true, serverLevel);
                }
            }
        } else if (castTime + 1 >= spell.castDuration(caster, staff)) {
            if (fire(serverLevel, caster, staff, spell)) applyCooldown(spell, caster, staff);
            caster.m_5810_();
        }
    }

    /** Ends a charging cast: stop hook, cooldown when it fired, and the wand is lowered. */
    private void finish(ISpell spell, LivingEntity caster, ItemStack staff, int castTime, boolean fired, ServerLevel level) {
        spell.stopSpell(level, caster, staff, IWand.getFocus(staff), castTime, WandUtil.getStats(caster, spell));
        if (fired) applyCooldown(spell, caster, staff);
        caster.m_5810_();
    }

    @Override
    public void m_5551_(ItemStack staff, Level level, LivingEntity caster, int timeLeft) {
        if (!(level instanceof ServerLevel serverLevel)) return;
        ISpell spell = spellOf(staff);
        if (spell == null) return;
        int castTime = this.m_8105_(staff) - timeLeft;
        spell.stopSpell(serverLevel, caster, staff, IWand.getFocus(staff), castTime, WandUtil.getStats(caster, spell));
        if (spell instanceof IChargingSpell charging && castTime > charging.castUp(caster, staff)) {
            applyCooldown(spell, caster, staff);
        }
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return USE_DURATION;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.CUSTOM;
    }
}
