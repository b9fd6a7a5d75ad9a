/*
 * Turns a bow into a configurable launcher whose boolean switches, stored under the stack's
 * "goety_arcane" compound, set arrow speed, spread, crit chance, effect duration and bolt
 * behaviour. On release, m_5551_ creates a vanilla arrow and passes it to customArrow, which swaps
 * it for a StormArrow. The arrow is then scaled from the switches and given a snapshot of them.
 * While the bow is drawn, m_5929_ reads the same compound to trigger whirlwinds and electric
 * effects at fixed charge intervals. The tooltip shows each switch group as a word whose letters
 * light up per tag.
 */
package com.example.goety_arcane.item;

import com.Polarice3.Goety.common.effects.GoetyEffects;
import com.Polarice3.Goety.utils.ColorUtil;
import com.Polarice3.Goety.utils.MobUtil;
import com.Polarice3.Goety.utils.ServerParticleUtil;
import com.example.goety_arcane.entity.PowerUtil;
import com.example.goety_arcane.entity.StormArrow;

import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.Tags;
import net.minecraftforge.event.ForgeEventFactory;

@SuppressWarnings("null")
public class SufferingBowItem extends BowItem {

    // === 高速相关开关 ===
    private static final String[] VEL_TAGS = { "velocity_1", "velocity_2", "velocity_3", "velocity_4", "velocity_5" };
    /**
     * Each bonus array is indexed in step with its tag array, so the tag at index i grants the
     * value at index i; with all five velocity tags set the multiplier is 1 + 0.25 + 0.35 + 0.40 +
     * 0.20 + 0.20 = 2.40.
     */
    public static final float[] VEL_BONUSES = { 0.25f, 0.35f, 0.40f, 0.20f, 0.20f };

    // === 持久相关开关 ===
    private static final String[] DUR_TAGS = { "duration_1", "duration_2", "duration_3", "duration_4" };
    /**
     * Summed by countDurationTicks; all four set give 4 + 6 + 2 + 2 = 14 ticks.
     */
    public static final float[] DUR_BONUSES_TICK = { 4f, 6f, 2f, 2f }; // 持续时长加成（tick）

    // === 瞬时效果（精确相关） ===
    private static final String[] PRECISE_TAGS = { "precise_1", "precise_2", "precise_3" };
    /**
     * Subtracted from a base spread of 1.0 at release; all three set leave 1.0 − 0.75 = 0.25.
     */
    public static final float[] PRECISE_INACCURACY = { 0.2f, 0.3f, 0.25f };
    /**
     * Summed into a crit chance used only for shots below full power; all three set give 0.75.
     */
    public static final float[] PRECISE_CRIT = { 0.2f, 0.25f, 0.3f };

    // === 持续效果（闪电/带电相关） ===
    private static final String[] BOLT_TAGS = { "bolt_1", "bolt_2", "bolt_3", "bolt_4" };

    // === 觉醒状态 ===
    /** 【二次觉醒】标记 */
    public static final String SECOND_AWAKENING_TAG = "second_awakening";

    // === Tooltip 配色 ===
    private static final int COLOR_ACTIVE   = 0x4488FF; // 亮蓝色（开关开启）
    private static final int COLOR_INACTIVE = 0x445555; // 暗灰色（开关未选择）

    /** 该弓是否已注入二次觉醒（封号） */
    public static boolean isSecondAwakening(ItemStack stack) {
        // True only when the stack is the registered suffering bow and its "goety_arcane" compound
        // holds the second-awakening boolean.
        return stack.m_150930_(ModItems.SUFFERING_BOW.get())
                && stack.m_41698_("goety_arcane").m_128471_(SECOND_AWAKENING_TAG);
    }

    /** 二次觉醒完全激活：已注入 SECOND_AWAKENING 且所有字母级别全部点满 */
    public static boolean isFullySecondAwakened(ItemStack stack) {
        // Requires, in order, the second-awakening flag, the "awakened" flag and every one of the
        // 16 switch tags (5 velocity, 4 duration, 3 precise, 4 bolt); the first missing one
        // returns false.
        if (!isSecondAwakening(stack)) return false;
        net.minecraft.nbt.CompoundTag data = stack.m_41698_("goety_arcane");
        if (!data.m_128471_("awakened")) return false;
        for (String t : VEL_TAGS)     if (!data.m_128471_(t)) return false;
        for (String t : DUR_TAGS)     if (!data.m_128471_(t)) return false;
        for (String t : PRECISE_TAGS) if (!data.m_128471_(t)) return false;
        for (String t : BOLT_TAGS)    if (!data.m_128471_(t)) return false;
        return true;
    }

    /** 当完全觉醒时，字母箭伤害乘数（L1 +25%、L2 +15%、L3 +20%） */
    public static float letterArrowDamageMult(ItemStack stack) {
        if (!isFullySecondAwakened(stack)) return 1.0f;
        net.minecraft.nbt.CompoundTag data = stack.m_41698_("goety_arcane");
        float mult = 1.0f;
        // Full awakening already requires all three precise tags, so past the guard every addition
        // applies and the result is always 1.0 + 0.20 + 0.15 + 0.25 = 1.60; otherwise it is 1.0.
        if (data.m_128471_("precise_3")) mult += 0.20f;
        if (data.m_128471_("precise_2")) mult += 0.15f;
        if (data.m_128471_("precise_1")) mult += 0.25f;
        return mult;
    }

    /** 主手或副手持有完全觉醒的拉苦之弓 */
    public static boolean holdsFullySecondAwakenedBow(net.minecraft.world.entity.LivingEntity entity) {
        // Either hand qualifies; the offhand stack is only examined when the main-hand stack
        // fails.
        return isFullySecondAwakened(entity.m_21205_()) || isFullySecondAwakened(entity.m_21206_());
    }

    public SufferingBowItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public AbstractArrow customArrow(AbstractArrow arrow) {
        // Already-converted arrows pass through untouched, so a second call creates no extra
        // entity.
        if (arrow instanceof StormArrow) return arrow;

        // The owner is cast to LivingEntity, so the incoming arrow needs a living owner or none
        // for the cast to succeed.
        StormArrow stormArrow = new StormArrow(arrow.m_9236_(), (LivingEntity) arrow.m_19749_());
        stormArrow.f_36705_ = arrow.f_36705_;
        stormArrow.m_36781_(arrow.m_36789_());           // 继承伤害
        stormArrow.m_36735_(arrow.m_150123_());          // 继承击退
        stormArrow.m_36762_(arrow.m_36792_());           // 继承暴击
        // Remaining fire time is read in ticks and divided by 20 to pass seconds, with integer
        // truncation: 30 ticks become 1 second, and anything under 20 ticks gives no fire.
        stormArrow.m_20254_(arrow.m_20094_() / 20);      // 继承燃烧

        // The created arrow is discarded so only the StormArrow remains for the caller to spawn.
        arrow.m_146870_();
        return stormArrow;
    }

    // =========================================================
    // TOOLTIP
    // =========================================================

    private net.minecraft.nbt.CompoundTag getOrCreateArcaneTag(ItemStack stack) {
        return stack.m_41698_("goety_arcane");
    }

    /** 每个英文字母独立配色：开启 = 亮蓝，关闭 = 暗灰 */
    private void appendSwitchWord(List<Component> tooltip, String prefix, String word, boolean[] flags) {
        // Builds "prefix: " followed by one separately coloured component per letter; flags must
        // be at least as long as word, which holds for each call here (SPEED/5, EWIG/4, FIN/3,
        // BOLT/4).
        net.minecraft.network.chat.MutableComponent line =
                net.minecraft.network.chat.Component.m_237113_(prefix + ": ");
        for (int i = 0; i < word.length(); i++) {
            int color = flags[i] ? COLOR_ACTIVE : COLOR_INACTIVE;
            line.m_7220_(net.minecraft.network.chat.Component.m_237113_(String.valueOf(word.charAt(i)))
                    .m_130948_(net.minecraft.network.chat.Style.f_131099_.m_131148_(
                            net.minecraft.network.chat.TextColor.m_131266_(color))));
        }
        tooltip.add(line);
    }

    private boolean[] readFlags(net.minecraft.nbt.CompoundTag data, String[] tags) {
        boolean[] flags = new boolean[tags.length];
        // A missing tag reads as false, so a stack without switches yields an all-false array.
        for (int i = 0; i < tags.length; i++) flags[i] = data.m_128471_(tags[i]);
        return flags;
    }

    private int countDurationTicks(net.minecraft.nbt.CompoundTag data) {
        int ticks = 0;
        for (int i = 0; i < DUR_TAGS.length; i++) {
            // The float bonuses are truncated to int before adding.
            if (data.m_128471_(DUR_TAGS[i])) ticks += (int) DUR_BONUSES_TICK[i];
        }
        return ticks;
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip,
                        net.minecraft.world.item.TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);

        // Details appear only while Shift is held; otherwise a single hint line is added.
        if (Screen.m_96638_()) {
            net.minecraft.nbt.CompoundTag data = getOrCreateArcaneTag(stack);

            appendSwitchWord(tooltip, "高速", "SPEED", readFlags(data, VEL_TAGS));
            appendSwitchWord(tooltip, "持久", "EWIG",  readFlags(data, DUR_TAGS));
            appendSwitchWord(tooltip, "精确", "FIN",   readFlags(data, PRECISE_TAGS));
            appendSwitchWord(tooltip, "闪电", "BOLT",  readFlags(data, BOLT_TAGS));

            if (data.m_128471_("awakened")) {
                tooltip.add(Component.m_237115_("tooltip.goety_arcane.awakened"));
            }

            // 二次觉醒：完全激活时显示红色粗体，否则显示灰色斜体提示
            if (isSecondAwakening(stack)) {
                if (isFullySecondAwakened(stack)) {
                    tooltip.add(net.minecraft.network.chat.Component.m_237115_("tooltip.goety_arcane.second_awakened")
                            .m_130948_(net.minecraft.network.chat.Style.f_131099_
                                    .m_131148_(net.minecraft.network.chat.TextColor.m_131266_(0xFF3B30))
                                    .m_131136_(true)));
                } else {
                    // 字母未点满：灰色斜体提示
                    tooltip.add(net.minecraft.network.chat.Component.m_237115_("tooltip.goety_arcane.second_awakening_silent")
                            .m_130948_(net.minecraft.network.chat.Style.f_131099_
                                    .m_131148_(net.minecraft.network.chat.TextColor.m_131266_(0x8A8A8A))
                                    .m_131155_(true)));
                }
            }

            // anyActive starts from the awakened flag, then scans all four groups; the break
            // leaves only the inner loop. The "no switches" line appears only when nothing is set,
            // and the second-awakening flag alone does not count.
            boolean anyActive = data.m_128471_("awakened");
            for (boolean[] arr : new boolean[][] {
                    readFlags(data, VEL_TAGS), readFlags(data, DUR_TAGS),
                    readFlags(data, PRECISE_TAGS), readFlags(data, BOLT_TAGS) }) {
                for (boolean f : arr) if (f) { anyActive = true; break; }
            }
            if (!anyActive) {
                tooltip.add(Component.m_237115_("tooltip.goety_arcane.no_switches"));
            }
        } else {
            tooltip.add(Component.m_237115_("tooltip.goety_arcane.hold_shift"));
        }
    }

    @Override
    public void m_5929_(Level level, LivingEntity entity, ItemStack stack, int remainingUseTicks) {
        super.m_5929_(level, entity, stack, remainingUseTicks);

        // Elapsed draw time in ticks: total use duration minus what remains.
        int chargeTime = m_8105_(stack) - remainingUseTicks;

        // 觉醒：蓄力达到 2 秒后每 5 tick 释放一次旋风
        if (chargeTime >= 40 && chargeTime % 5 == 0 && !level.f_46443_) {
            if (getOrCreateArcaneTag(stack).m_128471_("awakened")) {
                doSlowWhirlwind((ServerLevel) level, entity);
            }
        }

        // 闪电（Bolt）：每 10 tick，完全二次觉醒时触发电击，否则施加短暂带电效果
        if (chargeTime % 10 == 0 && getOrCreateArcaneTag(stack).m_128471_("bolt_1") && entity != null) {
            if (isFullySecondAwakened(stack)) {
                PowerUtil.electrifiedZapTick(entity);
            } else {
                // Without full awakening the holder gets a 20-tick, level-0 electrified effect,
                // not ambient and without particles, renewed every 10 ticks so it does not lapse
                // while drawing.
                entity.m_7292_(new MobEffectInstance(
                        GoetyEffects.ELECTRIFIED.get(), 20, 0, false, false));
            }
        }
    }

    /** 将周围的生物与箭矢推离施法者，并生成风粒子 */
    private void doSlowWhirlwind(ServerLevel world, LivingEntity caster) {
        float radius = 2.0f;
        MobUtil.forcePush(caster, 0, 0, 0);
        // Scans entities within the caster's bounding box grown by 2 blocks on every side,
        // skipping the caster and the vehicle it rides.
        for (Entity entity : world.m_45976_(Entity.class, caster.m_20191_().m_82400_(radius))) {
            if (entity != caster && (caster.m_20202_() == null || caster.m_20202_() != entity)) {
                // Living entities are always pushed; arrows only if ownerless or owned by a type
                // outside the Forge bosses tag; anything else is left alone.
                boolean push = (entity instanceof LivingEntity)
                        || (entity instanceof AbstractArrow arrow
                                && (arrow.m_19749_() == null || !arrow.m_19749_().m_6095_().m_204039_(Tags.EntityTypes.BOSSES)));
                if (push) {
                    Vec3 self = new Vec3(caster.m_20185_(), caster.m_20186_(), caster.m_20189_());
                    Vec3 other = new Vec3(entity.m_20185_(), entity.m_20186_(), entity.m_20189_());
                    // The 0.1 keeps the divisor above zero when positions coincide. Each axis is
                    // offset / radius / distance, roughly the unit direction halved: an entity 1
                    // block east gets 1 / 2 / 1.1 ≈ 0.45, one 2 blocks east 2 / 2 / 2.1 ≈ 0.48.
                    double dis = self.m_82554_(other) + 0.1;
                    Vec3 motion = new Vec3(other.f_82479_-self.f_82479_, other.f_82480_-self.f_82480_, other.f_82481_-self.f_82481_);
                    MobUtil.push(entity,
                            motion.f_82479_ / radius / dis,
                            motion.f_82480_ / radius / dis,
                            motion.f_82481_ / radius / dis);
                }
            }
        }
        ColorUtil color = new ColorUtil(0xFFFFFF);
        // Three wind bursts centred on the caster, two at radius 1 and one at the full radius 2,
        // each with a different offset value.
        ServerParticleUtil.windParticle(world, color, radius - 1f, -0.5f, caster.m_19879_(), caster.m_20182_());
        ServerParticleUtil.windParticle(world, color, radius - 1f,  1f,    caster.m_19879_(), caster.m_20182_());
        ServerParticleUtil.windParticle(world, color,       radius,  0.5f,  caster.m_19879_(), caster.m_20182_());
    }

    // =========================================================
    // RELEASE USING
    // =========================================================

    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        // Only players can fire; other users return without shooting or consuming anything.
        if (!(entity instanceof Player player)) return;

        // infiniteAmmo only decides whether a shot may proceed with no ammo; whether ammo is spent
        // is decided separately by infinite below.
        boolean infiniteAmmo = player.m_150110_().f_35937_
                || EnchantmentHelper.m_44843_(Enchantments.f_44952_, stack) > 0;
        ItemStack ammoStack = player.m_6298_(stack);

        int charge = m_8105_(stack) - timeLeft;
        // The Forge event may change the charge; a negative result cancels the shot.
        charge = ForgeEventFactory.onArrowLoose(stack, level, player, charge, !ammoStack.m_41619_() || infiniteAmmo);
        if (charge < 0) return;

        if (ammoStack.m_41619_() && !infiniteAmmo) return;
        if (ammoStack.m_41619_()) ammoStack = new ItemStack(Items.f_42412_);

        // With f = charge / 20, power = (f² + 2f) / 3 capped at 1: 10 ticks give 0.417, 20 or more
        // give 1.0, and 2 ticks give 0.07, so draws under 3 ticks are dropped.
        float power = m_40661_(charge);
        if (power < 0.1) return;

        boolean infinite = player.m_150110_().f_35937_
                || (ammoStack.m_41720_() instanceof ArrowItem arrowItemCheck)
                && arrowItemCheck.isInfinite(ammoStack, stack, player);

        if (!level.f_46443_) {
            // Ammo whose item is not an ArrowItem falls back to the default arrow item's factory.
            ArrowItem arrowItem = ammoStack.m_41720_() instanceof ArrowItem a ? a : (ArrowItem) Items.f_42412_;
            AbstractArrow arrowEntity = arrowItem.m_6394_(level, ammoStack, player);
            arrowEntity = customArrow(arrowEntity);

            net.minecraft.nbt.CompoundTag data = getOrCreateArcaneTag(stack);

            // 高速相关：增加射速
            float velocityMult = 1.0f;
            for (int lv = 0; lv < VEL_TAGS.length; lv++) {
                if (data.m_128471_(VEL_TAGS[lv])) velocityMult += VEL_BONUSES[lv];
            }

            // 精确相关：减少弹道散布
            float inaccuracy = 1.0f;
            for (int lv = 0; lv < PRECISE_TAGS.length; lv++) {
                if (data.m_128471_(PRECISE_TAGS[lv])) inaccuracy -= PRECISE_INACCURACY[lv];
            }
            // Floors spread at 0; with the current values it never drops below 0.25.
            inaccuracy = Math.max(0f, inaccuracy);

            // Launch speed is power × 3 × velocityMult: a full draw with all velocity tags set
            // gives 1.0 × 3 × 2.40 = 7.2.
            arrowEntity.m_37251_(player, player.m_146909_(), player.m_146908_(),
                    0.0F, power * 3.0F * velocityMult, inaccuracy);

            // 满蓄力必出暴击
            if (power == 1.0f) {
                arrowEntity.m_36762_(true);
            } else {
                // 精确相关：提升暴击率
                float critChance = 0f;
                // precise_1 alone gives a 20% roll, all three 75%; with no precise tag no random
                // number is drawn.
                for (int lv = 0; lv < PRECISE_TAGS.length; lv++) {
                    if (data.m_128471_(PRECISE_TAGS[lv])) critChance += PRECISE_CRIT[lv];
                }
                if (critChance > 0 && player.m_217043_().m_188501_() < critChance) {
                    arrowEntity.m_36762_(true);
                }
            }

            // 注入 StormArrow 数据（力量等级、持续时长、觉醒标志）
            if (arrowEntity instanceof StormArrow sa) {
                // The StormArrow gets copies of these primitive values, so later tag changes on
                // the bow do not reach arrows already fired.
                int powerLevel = EnchantmentHelper.m_44843_(Enchantments.f_44988_, stack);
                int durationTicks = countDurationTicks(data);
                boolean awakened = data.m_128471_("awakened");
                sa.setPowerLevel(powerLevel);
                sa.setDurationTicks(durationTicks);
                sa.setAwakened(awakened);

                // 长蓄力判定（蓄力 >= 40 tick = 2 秒）+ 闪电级别快照
                sa.setLongCharge(charge >= 40);
                // longCharge uses the charge as adjusted by the Forge event; bolt flags are passed
                // by index 0 to 3.
                for (int lv = 0; lv < BOLT_TAGS.length; lv++) {
                    sa.setBoltFlag(lv, data.m_128471_(BOLT_TAGS[lv]));
                }
                // 完全觉醒：启用强化并记录字母箭伤害乘数
                if (isFullySecondAwakened(stack)) {
                    // The multiplier scales base damage before the Power bonus below is added, so
                    // that bonus is not multiplied: a base of 2.0 becomes 3.2, then Power III adds
                    // 3 × 0.5 + 0.5 = 2.0 for 5.2.
                    sa.powerEvolution = true;
                    sa.letterDamageMult = letterArrowDamageMult(stack);
                    // 应用字母箭伤害加成（在现有公式上额外乘）
                    arrowEntity.m_36781_(arrowEntity.m_36789_() * sa.letterDamageMult);
                }
            }

            // 力量附魔：额外伤害
            int powerEnchant = EnchantmentHelper.m_44843_(Enchantments.f_44988_, stack);
            if (powerEnchant > 0) {
                arrowEntity.m_36781_(arrowEntity.m_36789_() + powerEnchant * 0.5 + 0.5);
            }

            // 击退附魔 → 增加击退
            int punchEnchant = EnchantmentHelper.m_44843_(Enchantments.f_44989_, stack);
            if (punchEnchant > 0) {
                // Replaces the knockback inherited from the created arrow with the Punch level.
                arrowEntity.m_36735_(punchEnchant);
            }

            // 火矢
            if (EnchantmentHelper.m_44843_(Enchantments.f_44990_, stack) > 0) {
                // Sets the arrow burning for 100 seconds, the same unit customArrow converts to.
                arrowEntity.m_20254_(100);
            }

            // Costs one durability; the callback broadcasts the break for the hand in use.
            stack.m_41622_(1, player, p -> p.m_21190_(player.m_7655_()));

            // Arrows that cost no ammo, or either of two specific arrow items shot in creative,
            // can only be picked up in creative mode.
            if (infinite || (player.m_150110_().f_35937_ && (ammoStack.m_150930_(Items.f_42737_) || ammoStack.m_150930_(Items.f_42738_)))) {
                arrowEntity.f_36705_ = AbstractArrow.Pickup.CREATIVE_ONLY;
            }

            // Spawns the finished arrow; every change above must come before this call.
            level.m_7967_(arrowEntity);
        }

        // Runs on both sides, outside the server check: one item is taken from the ammo stack, and
        // an emptied stack is removed from the inventory.
        if (!infinite) {
            ammoStack.m_41774_(1);
            if (ammoStack.m_41619_()) player.m_150109_().m_36057_(ammoStack);
        }
    }
}
