/*
 * Keeps timed marks on living entities, keyed by entity UUID in a shared concurrent map, and
 * applies their effects on the server. applyMark adds a mark to the map or merges it with an
 * existing one of the same type. At the end of every server tick, onServerTick looks up each
 * tracked UUID across all server levels and drops the entries whose entity is gone or fails the
 * check. It then counts each mark down and either runs that mark's per-tick effect or expires it.
 * onLivingHeal reads the same map through hasMark to cancel or halve healing, and onMarkExpired
 * removes the attribute modifiers that the horn marks reapply every tick.
 */
package com.example.goety_arcane.effect;

import com.Polarice3.Goety.utils.MiscCapHelper;
import com.Polarice3.Goety.utils.MobUtil;
import com.Polarice3.Goety.utils.ModDamageSource;
import com.example.goety_arcane.entity.PowerUtil;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber(modid = "goety_arcane")
public class PowerMarkSystem {
    public enum MarkType {
        STORM_MARK,
        YELLOW_MARK,
        DAGGER_MARK,
        HORN_SLOWNESS,
        HORN_FATIGUE,
        FREEZE_MARK
    }

    /**
     * Per-mark state; level is clamped to at least 1, so a level of 0 or below behaves as level 1.
     */
    private static class MarkData {
        int remainingTicks;
        final int totalTicks;
        int level;
        boolean hpScaled;
        LivingEntity owner;

        MarkData(int durationTicks) {
            this(durationTicks, 1, false, null);
        }

        MarkData(int durationTicks, int level, boolean hpScaled, @Nullable LivingEntity owner) {
            this.remainingTicks = durationTicks;
            this.totalTicks = durationTicks;
            this.level = Math.max(1, level);
            this.hpScaled = hpScaled;
            this.owner = owner;
        }
    }

    /**
     * Holds UUIDs rather than entity references; the inner maps are also concurrent so both levels
     * can be pruned through their iterators during the tick loop.
     */
    private static final Map<UUID, Map<MarkType, MarkData>> MARKS = new ConcurrentHashMap<>();

    /** 应用一个印记 / Apply a mark */
    public static void applyMark(LivingEntity target, MarkType type, int durationTicks, @Nullable LivingEntity owner) {
        // Shorthand for a level-1 mark that is not scaled by health.
        applyMark(target, type, durationTicks, owner, 1, false);
    }

    public static void applyMark(LivingEntity target, MarkType type, int durationTicks, @Nullable LivingEntity owner,
                                 int level, boolean hpScaled) {
        if (target == null || !target.m_6084_() || target.m_9236_().f_46443_ || durationTicks <= 0) return;
        // Merge example: an existing mark with 40 ticks left at level 3, hit by a new 100-tick
        // level-1 mark, keeps the new data with 100 ticks but raises it to level 3; on equal ticks
        // the new mark wins, its owner is kept unless null, and hpScaled becomes true if either
        // mark had it.
        MARKS.computeIfAbsent(target.m_20148_(), k -> new ConcurrentHashMap<>())
             .merge(type, new MarkData(durationTicks, level, hpScaled, owner), (oldD, newD) -> {
                 // 刷新持续时间为较长者 + 保留较高等级
                 MarkData keep = newD.remainingTicks >= oldD.remainingTicks ? newD : oldD;
                 MarkData lose = keep == newD ? oldD : newD;
                 keep.level = Math.max(keep.level, lose.level);
                 keep.owner = keep.owner != null ? keep.owner : lose.owner;
                 keep.hpScaled = keep.hpScaled || lose.hpScaled;
                 return keep;
             });
    }

    /** 是否拥有某印记 / Whether the target has a mark */
    public static boolean hasMark(LivingEntity target, MarkType type) {
        if (target == null) return false;
        Map<MarkType, MarkData> marks = MARKS.get(target.m_20148_());
        // Reports true right up to the tick the mark expires, including when remainingTicks has
        // reached 0.
        return marks != null && marks.containsKey(type);
    }

    /** 清除目标全部印记 / Remove all marks */
    public static void clearMarks(LivingEntity target) {
        if (target != null) MARKS.remove(target.m_20148_());
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;

        // Iterator removal is used so that dead or missing entities can be dropped while the map
        // is being walked.
        Iterator<Map.Entry<UUID, Map<MarkType, MarkData>>> outer = MARKS.entrySet().iterator();
        while (outer.hasNext()) {
            Map.Entry<UUID, Map<MarkType, MarkData>> entry = outer.next();
            LivingEntity victim = findLiving(server, entry.getKey());
            if (victim == null || !victim.m_6084_()) {
                outer.remove();
                continue;
            }
            Iterator<Map.Entry<MarkType, MarkData>> inner = entry.getValue().entrySet().iterator();
            while (inner.hasNext()) {
                Map.Entry<MarkType, MarkData> markEntry = inner.next();
                MarkData data = markEntry.getValue();
                // Post-decrement: a mark applied for 3 ticks runs tickMark with 2, 1 and 0
                // remaining, then expires on the fourth tick when it reads 0.
                if (data.remainingTicks-- <= 0) {
                    onMarkExpired(victim, markEntry.getKey());
                    inner.remove();
                    continue;
                }
                tickMark(victim, markEntry.getKey(), data);
            }
            // Removes entities whose last mark has just expired, so the map only holds entities
            // that still have marks.
            if (entry.getValue().isEmpty()) outer.remove();
        }
    }

    /** 风暴印记：治疗无效；短剑印记：治疗减半 */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingHeal(LivingHealEvent event) {
        LivingEntity healed = event.getEntity();
        if (healed == null || healed.m_9236_().f_46443_) return;
        // Storm takes precedence, so a target with both storm and dagger marks gets no healing at
        // all rather than half.
        if (hasMark(healed, MarkType.STORM_MARK)) {
            event.setCanceled(true);
        } else if (hasMark(healed, MarkType.DAGGER_MARK)) {
            event.setAmount(event.getAmount() * 0.5F);
        }
    }

    private static void tickMark(LivingEntity victim, MarkType type, MarkData data) {
        switch (type) {
            case STORM_MARK -> {
                // 每秒 10 点伤害 / 10 damage per second
                if (data.remainingTicks % 20 == 0 && victim.m_21223_() > 0.0F) {
                    victim.m_6469_(victim.m_269291_().m_269548_(), 10.0F);
                }
                if (victim.m_9236_() instanceof ServerLevel level &&
                        level.f_46441_.m_188503_(10) == 0) {
                    level.m_8767_(ParticleTypes.f_175830_,
                            victim.m_20208_(0.8), victim.m_20187_(),
                            victim.m_20262_(0.8), 2, 0.1, 0.1, 0.1, 0.1);
                }
            }
            case YELLOW_MARK -> {
                // 此处仅粒子效果
                if (victim.m_9236_() instanceof ServerLevel level && data.remainingTicks % 20 == 0) {
                    level.m_8767_(ParticleTypes.f_175828_,
                            victim.m_20208_(0.8), victim.m_20187_(),
                            victim.m_20262_(0.8), 2, 0.1, 0.1, 0.1, 0.0);
                }
            }
            case DAGGER_MARK -> {
                // 每 40 ticks 触发一次：按最大生命 1%（至少 1 点）或 1 点电击伤害，命中后随机推动
                if (data.remainingTicks % 40 == 0 && victim.m_21223_() > 1.0F) {
                    boolean hit;
                    if (data.hpScaled) {
                        // For example, 250 max health gives 2.5 damage, while 50 max health gives
                        // the floor of 1.
                        float dmg = Math.max(1.0F, victim.m_21233_() * 0.01F);
                        // In both hp-scaled branches, hit means the victim still has more than 1
                        // health after the strike, not whether the strike call succeeded.
                        if (data.level >= 3) {
                            PowerUtil.powerStrike(victim, dmg, data.owner);
                            hit = victim.m_21223_() > 1.0F;
                        } else {
                            PowerUtil.setHealthStrike(victim, dmg, data.owner);
                            hit = victim.m_21223_() > 1.0F;
                        }
                    } else {
                        // 标准短剑印记：1 点电击伤害
                        hit = victim.m_6469_(ModDamageSource.getDamageSource(
                                victim.m_9236_(), ModDamageSource.SHOCK), 1.0F);
                    }
                    if (hit) {
                        // Each horizontal component is a random fraction times a random integer
                        // from -1 to 1, so it ranges over -1 to 1 and is zero when that integer is
                        // 0; the upward push is at most 0.5.
                        double x = victim.m_9236_().m_213780_().m_188500_()
                                * Mth.m_216271_(victim.m_9236_().m_213780_(), -1, 1);
                        double z = victim.m_9236_().m_213780_().m_188500_()
                                * Mth.m_216271_(victim.m_9236_().m_213780_(), -1, 1);
                        MobUtil.push(victim, x, victim.m_9236_().f_46441_.m_188500_() / 2.0, z);
                    }
                }
            }
            case HORN_SLOWNESS -> {
                // 每 tick 重新应用减速修饰器（按等级计算总量，不叠加）
                AttributeInstance speed = victim.m_21051_(Attributes.f_22279_);
                if (speed != null) {
                    // Removing the modifier by its fixed UUID before adding it again keeps a
                    // single modifier. At level 2 the amount is -0.30; at level 7 it would be
                    // -1.05, so it is clamped to -0.90.
                    speed.m_22120_(HORN_SLOWNESS_UUID);
                    speed.m_22118_(new AttributeModifier(HORN_SLOWNESS_UUID, "power_horn_slowness",
                            Math.max(-0.90, -0.15 * data.level), AttributeModifier.Operation.MULTIPLY_TOTAL));
                }
                if (victim.m_9236_() instanceof ServerLevel level &&
                        level.f_46441_.m_188503_(10) == 0) {
                    level.m_8767_(ParticleTypes.f_123796_, victim.m_20208_(0.8),
                            victim.m_20187_(), victim.m_20262_(0.8), 1, 0.1, 0.05, 0.1, 0.05);
                }
            }
            case HORN_FATIGUE -> {
                // 每 tick 重新应用攻速疲劳修饰器（按等级计算总量，不叠加）
                AttributeInstance atkSpeed = victim.m_21051_(Attributes.f_22283_);
                if (atkSpeed != null) {
                    // Same remove-then-add pattern; -0.10 per level reaches the -0.90 clamp at
                    // level 9 and stays there above it.
                    atkSpeed.m_22120_(HORN_FATIGUE_UUID);
                    atkSpeed.m_22118_(new AttributeModifier(HORN_FATIGUE_UUID, "power_horn_fatigue",
                            Math.max(-0.90, -0.10 * data.level), AttributeModifier.Operation.MULTIPLY_TOTAL));
                }
                if (victim.m_9236_() instanceof ServerLevel level &&
                        level.f_46441_.m_188503_(10) == 0) {
                    level.m_8767_(ParticleTypes.f_123762_, victim.m_20208_(0.8),
                            victim.m_20187_(), victim.m_20262_(0.8), 1, 0.1, 0.05, 0.1, 0.05);
                }
            }
            case FREEZE_MARK -> {
                // 冻结印记：维持冰冻 + 冻结值增长
                victim.m_146924_(true);
                if (victim.m_142079_()) {
                    int markLevel = data.level;
                    // 按等级设置冻结值
                    MiscCapHelper.setFreezing(victim, markLevel);
                    // 粒子数量随等级增加
                    if (victim.m_9236_() instanceof ServerLevel level &&
                            level.f_46441_.m_188501_() <= 0.25F) {
                        // Draws one particle per level, on about a quarter of ticks.
                        for (int k = 0; k < markLevel; k++) {
                            level.m_8767_(ParticleTypes.f_175821_, victim.m_20208_(0.8),
                                    victim.m_20187_(), victim.m_20262_(0.8), 1,
                                    0.05, 0.05, 0.05, 0.0);
                        }
                    }
                    // 冻结时长每 tick 增加 等级×4，上限为完全冻结所需时长 + 5
                    int frozen = victim.m_146888_();
                    int add = markLevel * 4;
                    // Example: at level 2 the count grows by 8 per tick; if the required value is
                    // 140 and the current one is 140, min(145, 148) sets 145, so the count never
                    // passes required + 5.
                    victim.m_146917_(Math.min(victim.m_146891_() + 5, frozen + add));
                }
            }
        }
    }

    // 号角攻速疲劳修饰器 UUID（每 tick 以总量重新应用）
    private static final UUID HORN_FATIGUE_UUID = UUID.fromString("2c8f19d4-6e07-4a3b-8f52-91c4de7b2f60");
    // 号角减速修饰器 UUID（每 tick 以总量重新应用）
    private static final UUID HORN_SLOWNESS_UUID = UUID.fromString("7a2e5419-9b12-4f4c-9d3a-51a7c0f60a11");

    /** 印记到期：移除号角减速/疲劳的属性修饰器 */
    private static void onMarkExpired(LivingEntity victim, MarkType type) {
        // Only the horn marks leave modifiers behind; the storm and dagger effects stop on their
        // own once the mark is out of the map and hasMark returns false.
        if (type == MarkType.HORN_SLOWNESS) {
            AttributeInstance speed = victim.m_21051_(Attributes.f_22279_);
            if (speed != null) speed.m_22120_(HORN_SLOWNESS_UUID);
        } else if (type == MarkType.HORN_FATIGUE) {
            AttributeInstance atkSpeed = victim.m_21051_(Attributes.f_22283_);
            if (atkSpeed != null) atkSpeed.m_22120_(HORN_FATIGUE_UUID);
        }
    }

    @Nullable
    private static LivingEntity findLiving(MinecraftServer server, UUID uuid) {
        // Returns the first living match across all server levels; a non-living entity with that
        // UUID is skipped, and a UUID found nowhere yields null, which drops all of its marks.
        for (ServerLevel level : server.m_129785_()) {
            Entity entity = level.m_8791_(uuid);
            if (entity instanceof LivingEntity living) return living;
        }
        return null;
    }
}
