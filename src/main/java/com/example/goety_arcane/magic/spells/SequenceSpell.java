/*
 * Prices and launches a composite spell whose behaviour lives in a FocusGraph stored on the
 * staff's focus. soulCost and castDuration each re-read the graph through graphOfStaff and take
 * the soul and chargeTicks fields of its totals, logging any RuntimeException and falling back to
 * 0. When the cast completes, SpellResult hands that graph, the focus and the staff to
 * FocusSequenceController.beginRun. stopSpell asks the controller to cancel the caster's run only
 * while it is still pending. A staff without a readable graph gives zero cost, zero duration and
 * no run.
 */
package com.example.goety_arcane.magic.spells;

import com.Polarice3.Goety.api.items.magic.IWand;
import com.Polarice3.Goety.api.magic.SpellType;
import com.Polarice3.Goety.common.magic.Spell;
import com.Polarice3.Goety.common.magic.SpellStat;
import com.Polarice3.Goety.config.SpellConfig;
import com.Polarice3.Goety.utils.SEHelper;
import com.example.goety_arcane.entity.FocusSequenceController;
import com.example.goety_arcane.focus.FocusGraph;
import com.example.goety_arcane.item.CustomFocusItem;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 复合法术。本类只负责根据焦点上的图计算魂灵开销和引导时长，
 * 真正的施法交给 {@link FocusSequenceController} 执行。
 */
public class SequenceSpell extends Spell {
    /**
     * Single shared instance; the private constructor keeps it the only one.
     */
    public static final SequenceSpell INSTANCE = new SequenceSpell();
    private static final Logger LOGGER = LogManager.getLogger();

    private SequenceSpell() {
    }

    @Override
    public int defaultSoulCost() {
        return 0;
    }

    @Override
    public int defaultCastDuration() {
        return 0;
    }

    public int defaultSpellCooldown() {
        return 40; // default 40t (2s) cooldown for the sequence spell
    }

    /**
     * 魂灵开销 = 图的 totals(soul)。非创造模式玩家按当前魂灵量（折算消耗系数后）封顶；
     * 计算出错时按 0 处理。
     */
    public int soulCost(LivingEntity caster, ItemStack staff) {
        FocusGraph graph = graphOfStaff(staff);
        if (graph == null) return 0;
        try {
            int worst = graph.totals(caster, staff).soul;
            // 非玩家或创造模式：直接返回图的总开销
            if (!(caster instanceof Player pl) || pl.m_7500_()) return worst;
            // Capped cost example: worst 100, have 150 and multiplier 2 give floor(150 / 2) = 75,
            // so 75 is charged; with have 300 the cap is 150 and the full 100 applies.
            int have = SEHelper.getSoulAmountInt(pl);
            if (have <= 0) return 0; // 魂灵耗尽时为 0
            // 按消耗系数折算当前魂灵能支付的上限
            return Math.min(worst, (int) Math.floor(have / soulUseMultiplier(pl, staff)));
        } catch (RuntimeException e) {
            // Only RuntimeException is caught, so a failing graph costs nothing instead of
            // propagating out of soulCost.
            LOGGER.warn("GASeq totals(soul) failed, treated as 0", e);
            return 0;
        }
    }

    /**
     * 魂灵消耗系数：魂杯折扣；焦点带附魔且 {@code SpellConfig.EnchantMultiCost} 开启时翻倍。
     * 下限为 1.0，避免除零。
     */
    private static double soulUseMultiplier(Player player, ItemStack staff) {
        // Starts from the soul discount, and doubling applies only when the focus passes both the
        // m_41619_ and m_41793_ checks and the config flag is true; Boolean.TRUE.equals treats a
        // null flag as false.
        double mult = SEHelper.soulDiscount(player);
        net.minecraft.world.item.ItemStack focus = com.Polarice3.Goety.api.items.magic.IWand.getFocus(staff);
        if (!focus.m_41619_() && focus.m_41793_()
                && Boolean.TRUE.equals(SpellConfig.EnchantMultiCost.get())) {
            mult *= 2;
        }

        // Clamped to at least 1.0, so the cap in soulCost never exceeds the souls held: a discount
        // of 0.4 doubled to 0.8 still divides by 1.0.
        return Math.max(1.0D, mult);
    }

    /**
     * 引导时长取图的 {@link FocusGraph#totals} {@code chargeTicks}；计算出错时按 0 处理。
     */
    @Override
    public int castDuration(LivingEntity caster, ItemStack staff) {
        FocusGraph graph = graphOfStaff(staff);
        if (graph == null) return 0;
        try {
            // chargeTicks takes the place of the zero defaultCastDuration; a missing graph or a
            // failure gives 0 ticks.
            return graph.totals(caster, staff).chargeTicks;
        } catch (RuntimeException e) {
            LOGGER.warn("GASeq totals(charge) failed, treated as 0", e);
            return 0;
        }
    }

    /**
     * 施法完成时由 {@link FocusSequenceController} 启动本轮序列。
     */
    @Override
    public void SpellResult(ServerLevel worldIn, LivingEntity caster, ItemStack staff, SpellStat spellStat) {
        // Runs start only for server-side players; any other caster gets no effect.
        if (!(caster instanceof ServerPlayer player)) return;
        FocusGraph graph = graphOfStaff(staff);
        if (graph == null) return;

        // The focus is fetched again so the controller receives the same stack the graph was read
        // from.
        ItemStack focus = IWand.getFocus(staff);
        FocusSequenceController.beginRun(player, worldIn, staff, focus, graph);
    }

    /**
     * 只取消仍处于 pending 状态的序列。
     */
    @Override
    public void stopSpell(ServerLevel worldIn, LivingEntity caster, ItemStack staff, ItemStack focus, int castTime, SpellStat spellStat) {
        // Unlike the other methods, this checks the focus argument directly rather than calling
        // graphOfStaff, and it cancels by the value m_20148_ returns for the player.
        if (caster instanceof Player player && FocusGraph.hasGraph(focus)) {
            FocusSequenceController.cancelIfPending(player.m_20148_());
        }
    }

    public boolean hasCustomCooldown(LivingEntity caster, ItemStack staff, ItemStack focus, int initialCooldown) {
        // Returns true for every caster, staff, focus and cooldown.
        return true;
    }

    @Override
    public SpellType getSpellType() {
        return SpellType.NONE;
    }

    /**
     * 故意留空——复合法术不接受附魔。
     */
    public List<Enchantment> acceptedEnchantments() {
        return Collections.emptyList();
    }

    /**
     * 法杖上挂着的 {@link CustomFocusItem} 的图；法杖不是魔杖、焦点不是自定义焦点或没有图时为 {@code null}。
     */
    @Nullable
    public static FocusGraph graphOfStaff(@Nullable ItemStack staff) {
        // Each call reads the graph afresh from the focus, so nothing is cached between soulCost,
        // castDuration and SpellResult.
        if (staff == null || !(staff.m_41720_() instanceof IWand)) return null;
        ItemStack focus = IWand.getFocus(staff);
        if (!(focus.m_41720_() instanceof CustomFocusItem) || !FocusGraph.hasGraph(focus)) return null;
        return FocusGraph.read(focus);
    }
}
