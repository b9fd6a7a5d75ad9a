/*
 * Forge event handlers that adjust combat damage, add drops, swap projectiles and manage a
 * held-item armor bonus. The methods are instance methods, so an instance of this class has to be
 * registered on the event bus. Within one attack, Forge fires the shield-clearing
 * LivingAttackEvent handler first, then the LivingHurtEvent effects, then the aegis-totem split at
 * normal priority, and last the Power caps at lowest priority. Those caps therefore act on the
 * amount already reduced by the split. The only state shared across calls is the fixed armor
 * modifier, which the player tick handler adds and removes.
 */
package com.example.goety_arcane.event;

import com.Polarice3.Goety.common.effects.GoetyEffects;
import com.Polarice3.Goety.common.entities.ally.golem.SquallGolem;
import com.Polarice3.Goety.common.entities.ally.undead.GraveGolem;
import com.Polarice3.Goety.common.entities.projectiles.HauntedSkullProjectile;
import com.Polarice3.Goety.init.ModTags;
import com.Polarice3.Goety.utils.MiscCapHelper;
import com.Polarice3.Goety.utils.MobUtil;
import com.example.goety_arcane.effect.ModEffects;
import com.example.goety_arcane.effect.PowerMarkSystem;
import com.example.goety_arcane.entity.AegisTotem;
import com.example.goety_arcane.entity.GraveWindSkull;
import com.example.goety_arcane.entity.IronGoetyMob;
import com.example.goety_arcane.entity.PowerUtil;
import com.example.goety_arcane.entity.StormBoss;
import com.example.goety_arcane.entity.VoidSlayer;
import com.example.goety_arcane.item.CurseCursingSwordItem;
import com.example.goety_arcane.item.SufferingBowItem;

import io.redspace.ironsspellbooks.registries.MobEffectRegistry;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractHurtingProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class ModEvents {
    // Monsoon 箭任务表
    private static final Map<UUID, MonsoonArrowTask> MONSOON_TASKS = new HashMap<>();
    
    private static class MonsoonArrowTask {
        final UUID targetUUID;
        final UUID playerUUID;
        final int sigilLevel;
        int ticksLeft;
        
        MonsoonArrowTask(UUID targetUUID, UUID playerUUID, int sigilLevel, int duration) {
            this.targetUUID = targetUUID;
            this.playerUUID = playerUUID;
            this.sigilLevel = sigilLevel;
            this.ticksLeft = duration;
        }
    }

    /**
     * +1 armor granted while a fully second-awakened Suffering bow is held.
     */
    private static final AttributeModifier SA_W_ARMOR = new AttributeModifier(
            UUID.fromString("b7e2f4a0-5c31-4d8e-9a6f-2e1c0d9b8a70"),
            "second_awakening_w_armor",
            1.0D,
            AttributeModifier.Operation.ADDITION);

    /**
     * Runs four sections in a fixed order on the same event, so each amount change builds on the
     * one before it. The Sword of Cursing section returns early when the attacker holds no such
     * sword, so it has to stay last or it would skip whatever follows it.
     */
    @SubscribeEvent
    public void onLivingHurt(LivingHurtEvent event) {
        LivingEntity target = event.getEntity();

        // Lightning mark: shock damage takes a bonus scaled by difficulty
        if (target.m_21023_(ModEffects.LIGHTNING_MARK.get())) {
            float multiplier = 1.0f;
            // Shock-tagged damage and this one vanilla damage type get the larger scale. For
            // example, 10 damage on NORMAL becomes 16, and on HARD becomes 19.
            if (event.getSource().m_269533_(ModTags.DamageTypes.SHOCK_ATTACKS) || event.getSource().m_276093_(DamageTypes.f_268671_)) {
                switch (target.m_9236_().m_46791_()) {
                    case EASY -> multiplier = 1.3f;
                    case NORMAL -> multiplier = 1.6f;
                    case HARD -> multiplier = 1.9f;
                    default -> multiplier = 1.0f;
                }
            } else {
                // Smaller bonus for these other damage types
                if (event.getSource().m_276093_(DamageTypes.f_268515_) || event.getSource().m_276093_(DamageTypes.f_268530_)) {
                    switch (target.m_9236_().m_46791_()) {
                        case EASY -> multiplier = 1.0f;
                        case NORMAL -> multiplier = 1.1f;
                        case HARD -> multiplier = 1.2f;
                        default -> multiplier = 1.0f;
                    }
                }
            }
            // Peaceful difficulty and non-matching damage types leave the multiplier at 1.0, so
            // the amount is not touched.
            if (multiplier != 1.0f) {
                event.setAmount(event.getAmount() * multiplier);
            }
        }

        // Wound Me Not: attacker gains Charged & Blight
        if (target.m_21023_(ModEffects.WOUND_ME_NOT.get())) {
            // Find attacker (if available)
            if (event.getSource().m_7639_() instanceof LivingEntity attacker) {
                // Apply Charged and Blight on attacker, stacking the amplifier up to 2
                if (!attacker.m_21023_(GoetyEffects.CHARGED.get())) {
                    // Each hit refreshes the 200-tick duration. The amplifier climbs 0, 1, 2 over
                    // three hits and then stays at 2, because of the Math.min cap.
                    attacker.m_7292_(new MobEffectInstance(GoetyEffects.CHARGED.get(), 200, 0, false, false, true));
                } else {
                    MobEffectInstance inst = attacker.m_21124_(GoetyEffects.CHARGED.get());
                    int newAmp = Math.min(inst.m_19564_() + 1, 2);
                    attacker.m_7292_(new MobEffectInstance(GoetyEffects.CHARGED.get(), 200, newAmp, false, false, true));
                }

                if (!attacker.m_21023_(MobEffectRegistry.BLIGHT.get())) {
                    // Blight follows the same stacking as Charged but lasts 160 ticks per refresh.
                    attacker.m_7292_(new MobEffectInstance(MobEffectRegistry.BLIGHT.get(), 160, 0, false, false, true));
                } else {
                    MobEffectInstance inst = attacker.m_21124_(MobEffectRegistry.BLIGHT.get());
                    int newAmp = Math.min(inst.m_19564_() + 1, 2);
                    attacker.m_7292_(new MobEffectInstance(MobEffectRegistry.BLIGHT.get(), 160, newAmp, false, false, true));
                }
            }
        }

        // Heaven's Sin: target gets debuff based on attacker HP
        if (event.getSource().m_7639_() instanceof LivingEntity attacker) {
            if (attacker.m_21023_(ModEffects.HEAVENS_SIN.get())) {
                // Attacker health as a fraction of max health. At exactly 0.5 the low-health
                // branch runs, so 10 of 20 HP applies Busted, Sapped and Void Touched.
                float attackerHpPct = attacker.m_21223_() / attacker.m_21233_();
                if (attackerHpPct > 0.5f) {
                    // High HP: apply Sun Allergy and Nyctophobia
                    target.m_7292_(new MobEffectInstance(GoetyEffects.SUN_ALLERGY.get(), 200, 0, false, false, true));
                    target.m_7292_(new MobEffectInstance(GoetyEffects.NYCTOPHOBIA.get(), 200, 0, false, false, true));
                } else {
                    // Low HP: apply Busted + Sapped + Void Touched
                    target.m_7292_(new MobEffectInstance(GoetyEffects.BUSTED.get(), 240, 1, false, false, true));
                    target.m_7292_(new MobEffectInstance(GoetyEffects.SAPPED.get(), 240, 0, false, false, true));
                    target.m_7292_(new MobEffectInstance(GoetyEffects.VOID_TOUCHED.get(), 240, 0, false, false, true));
                }

                // If target has no active effects now, attacker gains Leeching
                if (target.m_21220_().isEmpty()) {
                    // The target is checked only after this branch has added its own effects.
                    // Leeching is applied at most once and is not refreshed while it is still
                    // active.
                    if (!attacker.m_21023_(GoetyEffects.LEECHING.get())) {
                        attacker.m_7292_(new MobEffectInstance(GoetyEffects.LEECHING.get(), 160, 1, false, false, true));
                    }
                }
            }
        }

        // Sword of Cursing: on-hit randomized outcome
        if (event.getSource().m_7639_() instanceof LivingEntity wielder) {
            ItemStack main = wielder.m_21205_();
            // This return ends the whole handler, not just this section.
            if (!(main.m_41720_() instanceof CurseCursingSwordItem)) return;
            RandomSource rand = wielder.m_217043_();

            // If target has no active effects, deal bonus percent-max-health damage
            if (target.m_21220_().isEmpty()) {
                // Fixed 10 points plus 3% of target's max HP
                float base = 10.0f + target.m_21233_() * 0.03f;
                // Example: a target with 100 max HP takes 10 + 3 = 13 extra damage. The return
                // skips the random roll, so targets with no effects never get the other outcomes.
                event.setAmount(event.getAmount() + base);
                return;
            }

            // A single roll in [0, 1) picks one band: below 0.40 extends, 0.40 to 0.55 amplifies,
            // 0.55 to 0.80 purifies, and the rest collapses. If the chosen band's list is empty,
            // nothing happens on that hit.
            float roll = rand.m_188501_();
            List<MobEffectInstance> negatives = target.m_21220_().stream()
                    .filter(e -> e.m_19544_().m_19483_() == MobEffectCategory.HARMFUL)
                    .collect(Collectors.toList());
            List<MobEffectInstance> positives = target.m_21220_().stream()
                    .filter(e -> e.m_19544_().m_19483_() == MobEffectCategory.BENEFICIAL)
                    .collect(Collectors.toList());

            if (roll < 0.40f) {
                // Extend duration: 40%
                if (!negatives.isEmpty()) {
                    MobEffectInstance chosen = negatives.get(rand.m_188503_(negatives.size()));
                    int extra = 100 + rand.m_188503_(101); // extend 100-200 ticks
                    // The effect is re-applied with the same amplifier and flags, carrying the
                    // longer duration.
                    target.m_7292_(new MobEffectInstance(chosen.m_19544_(), chosen.m_19557_() + extra, chosen.m_19564_(), chosen.m_19571_(), chosen.m_19572_(), chosen.m_19575_()));
                }
            } else if (roll < 0.55f) {
                // Enhance amplitude: 15%
                if (!negatives.isEmpty()) {
                    MobEffectInstance chosen = negatives.get(rand.m_188503_(negatives.size()));
                    // Raises the chosen negative effect by one level and keeps its remaining
                    // duration. There is no cap, so repeated hits keep raising it.
                    target.m_7292_(new MobEffectInstance(chosen.m_19544_(), chosen.m_19557_(), chosen.m_19564_() + 1, chosen.m_19571_(), chosen.m_19572_(), chosen.m_19575_()));
                }
            } else if (roll < 0.80f) {
                // Purify (remove one positive): 25%
                if (!positives.isEmpty()) {
                    MobEffectInstance chosen = positives.get(rand.m_188503_(positives.size()));
                    // Only one random positive effect is removed. The wielder then heals 5 plus
                    // 12% of their own max health, so 20 max HP heals 7.4.
                    target.m_21195_(chosen.m_19544_());
                    // heal the wielder
                    wielder.m_5634_(5.0f + wielder.m_21233_() * 0.12f);
                }
            } else {
                // Collapse: sum levels of negative effects and deal damage per level
                int sumLevels = 0;
                // Each effect counts as amplifier + 1 levels. Effects at amplifiers 0 and 2 give 1
                // + 3 = 4 levels, so 12 extra damage.
                for (MobEffectInstance inst : negatives) {
                    sumLevels += inst.m_19564_() + 1;
                }
                if (sumLevels > 0) {
                    float dmg = sumLevels * 3.0f; // 3 damage per level
                    event.setAmount(event.getAmount() + dmg);
                }
            }
        }
    }
    
    /**
     * Extra drops on death.
     */
    @SubscribeEvent
    public void onLivingDrops(LivingDropsEvent event) {
        // Ownerless SquallGolem drops a mistral scroll
        if (event.getEntity() instanceof SquallGolem golem) {
            // Only golems with no owner drop the scroll, and this return also skips the drop
            // checks below.
            if (golem.getTrueOwner() != null) return;
            Item item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("goety", "mistral_scroll"));
            if (item == null) return;
            // The drop is spawned at the dying entity's position and appended to the event's drop
            // list, so it leaves with the normal loot.
            ItemEntity it = new ItemEntity(golem.m_9236_(), golem.m_20185_(), golem.m_20186_(), golem.m_20189_(), new ItemStack(item));
            it.m_32060_();
            event.getDrops().add(it);
        }
        // IronGoetyMob death drops nature upgrade orb (bonus with Looting III)
        if (event.getEntity() instanceof IronGoetyMob mob) {
            Item orb = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("irons_spellbooks", "nature_upgrade_orb"));
            if (orb != null) {
                ItemEntity drop = new ItemEntity(mob.m_9236_(), mob.m_20185_(), mob.m_20186_(), mob.m_20189_(), new ItemStack(orb, 1));
                drop.m_32060_();
                event.getDrops().add(drop);
                // Looting III bonus: extra orb if looting level >= 3
                if (event.getLootingLevel() >= 3) {
                    // The bonus is a separate entity carrying one more orb, so Looting III or
                    // higher yields two orbs in total.
                    ItemEntity bonus = new ItemEntity(mob.m_9236_(), mob.m_20185_(), mob.m_20186_(), mob.m_20189_(), new ItemStack(orb, 1));
                    bonus.m_32060_();
                    event.getDrops().add(bonus);
                }
            }
        }
        // VoidSlayer death drops ender upgrade orb (bonus with Looting III)
        if (event.getEntity() instanceof VoidSlayer vs) {
            Item orb = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("irons_spellbooks", "ender_upgrade_orb"));
            if (orb != null) {
                ItemEntity drop = new ItemEntity(vs.m_9236_(), vs.m_20185_(), vs.m_20186_(), vs.m_20189_(), new ItemStack(orb, 1));
                drop.m_32060_();
                event.getDrops().add(drop);
                // Same Looting III rule as above, here for the ender orb.
                if (event.getLootingLevel() >= 3) {
                    ItemEntity bonus = new ItemEntity(vs.m_9236_(), vs.m_20185_(), vs.m_20186_(), vs.m_20189_(), new ItemStack(orb, 1));
                    bonus.m_32060_();
                    event.getDrops().add(bonus);
                }
            }
        }
        // StormBoss death drops aegis totem focus (only in the right weather)
        if (event.getEntity() instanceof StormBoss stormBoss) {
            // Outside the right weather the boss drops no focus at all.
            if (stormBoss.isRightWeather()) {
                Item aegisFocus = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("goety_arcane", "aegis_totem_focus"));
                if (aegisFocus != null) {
                    ItemEntity drop = new ItemEntity(stormBoss.m_9236_(), stormBoss.m_20185_(), stormBoss.m_20186_(), stormBoss.m_20189_(), new ItemStack(aegisFocus, 1));
                    drop.m_32060_();
                    event.getDrops().add(drop);
                }
            }
        }
    }

    /**
     * Replaces haunted skulls fired by a GraveGolem with the repulsive effect by wind skulls.
     */
    @SubscribeEvent
    public void onEntityJoinLevel(EntityJoinLevelEvent event) {
        Entity entity = event.getEntity();

        // This is an exact class comparison, so subclasses of the haunted skull are never
        // replaced.
        if (entity.getClass() != HauntedSkullProjectile.class) return;

        HauntedSkullProjectile skull = (HauntedSkullProjectile) entity;
        Entity owner = skull.m_19749_();

        if (!(owner instanceof GraveGolem golem)) return;

        if (!golem.m_21023_(GoetyEffects.REPULSIVE.get())) return; // 只替换有排斥效果时

        // Cancelling keeps the original skull out of the level, so only the wind skull below
        // exists.
        event.setCanceled(true);

        // 按照 HauntedSkullProjectile 的构造方式重建速度
        double vx = ((AbstractHurtingProjectile) skull).f_36813_;
        // The three per-axis values are copied from the cancelled skull so the wind skull flies
        // the same way.
        double vy = ((AbstractHurtingProjectile) skull).f_36814_;
        double vz = ((AbstractHurtingProjectile) skull).f_36815_;

        // 位置取被替换的头骨的原位
        Vec3 pos = skull.m_20182_();

        // 生成风头骨
        GraveWindSkull wind = new GraveWindSkull(golem, vx, vy, vz, event.getLevel());
        // Position and both angles come from the cancelled skull, so the replacement starts
        // exactly where it would have.
        wind.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        wind.m_146922_(skull.m_146908_());
        wind.m_146926_(skull.m_146909_());
        wind.setUpgraded(true);
        // The golem stays the owner because it was passed to the constructor.
        event.getLevel().m_7967_(wind);
    }

    @SubscribeEvent
    public void onLevelTick(TickEvent.LevelTickEvent event) {
    }

    /**
     * 受到 /kill 类或绕过无敌的伤害时，清空目标的护盾
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onLivingAttackClearShields(LivingAttackEvent event) {
        // At HIGHEST priority this runs before most other attack handlers, and it does nothing if
        // an earlier one already cancelled the attack.
        if (event.isCanceled()) return;
        LivingEntity target = event.getEntity();
        // Only server-side, living, not-removed targets are handled. The event itself is never
        // cancelled, so the damage continues after the shields are cleared.
        if (target.m_9236_().f_46443_ || !target.m_6084_() || target.m_213877_()) return;
        DamageSource src = event.getSource();
        float amount = event.getAmount();

        // 仅对“极高伤害/绕过护盾”的来源特殊处理
        boolean killLike = false;
        // 1) /kill 类伤害
        if (src.m_276093_(DamageTypes.f_286979_)) {
            // Any one of the three checks is enough, and they are tried in this order.
            killLike = true;
        }
        // 2) 绕过无敌的伤害类型
        else if (src.m_269533_(DamageTypeTags.f_268738_)) {
            killLike = true;
        }
        // 3) 额外阈值：极高单次伤害值
        else if (amount >= 1e30f) {
            // This catches huge raw amounts whose damage type is neither of the two above.
            killLike = true;
        }

        if (!killLike) {
            return; // 普通伤害由正常流程/其它效果处理
        }

        // If the target has no shields there is nothing to clear, and the hit resolves as usual.
        int shield = MiscCapHelper.getShields(target);
        if (shield <= 0) {
            return; // 无护盾保持原版结算
        }
        if (!target.m_9236_().f_46443_) {
            // Shield time is reset together with the count, so no shield state is left behind.
            MiscCapHelper.setShields(target, 0);
            MiscCapHelper.setShieldTime(target, 0);
        }
    }

    /**
     * Aegis totems — split damage between the target and nearby aegis totems it owns.
     *
     * - Owner takes: ownerShare = amount / (blueCount + redCount/3 + 1)
     * - Each blue totem takes: ownerShare
     * - Each red totem takes: ownerShare / 3
     */
    @SubscribeEvent
    public void onLivingDamage(LivingDamageEvent event) {
        LivingEntity damaged = event.getEntity();
        // The split runs only on the server, and the cast just below supplies the ServerLevel
        // needed for the entity search.
        if (damaged.m_9236_().f_46443_) return;
        
        if (!(damaged.m_9236_() instanceof ServerLevel serverLevel)) return;
        
        // 图腾自身受到的伤害不再分摊
        if (damaged instanceof AegisTotem) {
            // Totems damaged by the split loop fire this event again, and this return stops that
            // from splitting again.
            return;
        }
        
        // /kill 类伤害不走分摊，直接结算
        DamageSource src = event.getSource();
        // Kill damage skips the split and lands on the target in full.
        if (src.m_276093_(DamageTypes.f_286979_)) {
            return;
        }
        
        // 跳过无效实体
        if (!damaged.m_6084_() || damaged.m_213877_()) {
            return;
        }
        
        float amount = event.getAmount();
        // Zero, negative, NaN and infinite amounts would give meaningless shares, so they are left
        // as they are.
        if (amount <= 0 || Float.isNaN(amount) || Float.isInfinite(amount)) return;
        
        // 跳过极大的伤害值
        if (amount >= 1e30f) {
            return;
        }
        
        // Searches a box grown by 64 blocks on every side for living totems whose true owner is
        // this exact entity. Totems owned by anyone else never absorb its damage.
        var nearby = serverLevel.m_6443_(AegisTotem.class,
                damaged.m_20191_().m_82400_(64),
                t -> t.m_6084_() && !t.m_213877_() && t.getTrueOwner() == damaged);
        if (nearby.isEmpty()) return;
        
        // The second formula below equals ownerShare / 3 written over one denominator. Owner,
        // blues and reds together add back up to the original amount.
        int blueCount = 0;
        int redCount = 0;
        for (var t : nearby) {
            if (t.isBlue()) blueCount++; else redCount++;
        }
        
        // ownerShare = amount / (blueCount + redCount/3 + 1)
        float ownerShare = amount / (blueCount + (redCount / 3.0f) + 1.0f);
        
        // 红色图腾份额 = ownerShare / 3
        float otherShare = amount / (3.0f * blueCount + redCount + 3.0f);
        
        // 主人取自己的份额
        event.setAmount(ownerShare);

        // 把份额分给所有 aegis（蓝=ownerShare, 红=otherShare）
        for (var t : nearby) {
            // Example: 12 damage with 1 blue and 3 red totems gives a denominator of 1 + 1 + 1 =
            // 3. The owner and the blue each take 4, and each red takes 4/3. The loop stops early
            // if the owner dies while totems are being hit.
            if (!damaged.m_6084_() || damaged.m_213877_()) break;
            if (t.m_6084_() && !t.m_213877_()) {
                // Each totem is hit with the original damage source, so source-based rules still
                // apply to it.
                t.m_6469_(src, t.isBlue() ? ownerShare : otherShare);
            }
        }
    }

    /**
     * Power 伤害层
     * 1. 拥有 Power 或穿着 Power 护腿的受害者：单次伤害上限为最大生命值的 30%（绕过无敌的伤害除外）。
     * 2. 手持完全第二觉醒弓的玩家：单次伤害上限为最大生命值 - 1（绕过无敌的伤害除外）。
     * 3. 手持 Power 匕首或拥有 Power 的攻击者：额外造成当前生命值 2%（至少 1）的真实伤害；
     *    使用匕首时还会施加匕首印记。
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onPowerLayerDamage(LivingDamageEvent event) {
        LivingEntity target = event.getEntity();
        // Client-side and already-dead targets are skipped.
        if (target.m_9236_().f_46443_ || !target.m_6084_()) return;

        // ---- 受害者侧：伤害上限 ----
        float amount = event.getAmount();
        // Amounts of zero or less are skipped, so neither the caps nor the attacker's true damage
        // apply.
        if (amount <= 0) return;

        DamageSource sourceForTarget = event.getSource();

        // 绕过无敌的伤害不受上限限制
        if (!sourceForTarget.m_269533_(DamageTypeTags.f_268738_) && (PowerUtil.hasPower(target) || PowerUtil.wearsPowerLeggings(target))) {
            // Example: 40 max HP gives a cap of 12, so a 20-damage hit becomes 12. Damage that
            // bypasses invulnerability skips this cap.
            float maxCap = target.m_21233_() * 0.30f;
            if (amount > maxCap) {
                event.setAmount(maxCap);
                amount = maxCap; // update for subsequent computing
            }
        }

        // 第二觉醒弓（整弓）：单次非无法抵御伤害最多被削减到 HP-1，持弓者不直接死于一击
        if (target instanceof Player plBow
            && amount > 0
            && !sourceForTarget.m_269533_(DamageTypeTags.f_268738_)
            && SufferingBowItem.holdsFullySecondAwakenedBow(plBow)) {
            // Example: 20 max HP limits a single hit to 19. The check reads the event amount,
            // which already includes the 30% cap above.
            float selfReviveCap = plBow.m_21233_() - 1.0f;
            if (event.getAmount() > selfReviveCap) {
                event.setAmount(selfReviveCap);
            }
        }

        // ---- 攻击者侧：真实伤害 ----
        if (!(sourceForTarget.m_7639_() instanceof LivingEntity attacker) || attacker == target) return;

        // Either a Power dagger or the Power state alone triggers the true damage. Only the dagger
        // also adds the mark.
        boolean holdsDagger = PowerUtil.holdsPowerDagger(attacker);

        if (!(holdsDagger || PowerUtil.hasPower(attacker))) return;

        // Skip creative and spectator players
        if (target instanceof Player plTarget && (plTarget.m_7500_() || plTarget.m_5833_())) {
            return;
        }

        if (MobUtil.areAllies(attacker, target)) {
            return;
        }

        // The true damage is 2% of current health, with a minimum of 1. At 200 HP that is 4, and
        // at 30 HP the 0.6 is raised to 1.
        float trueDamage = Math.max(1.0f, target.m_21223_() * 0.02f);

        // This is applied through PowerUtil on top of the event amount, not by changing the event
        // amount.
        PowerUtil.setHealthTrueDamage(target, trueDamage, attacker);

        if (holdsDagger) {
            // The dagger mark is applied with a value of 200 and records the attacker.
            PowerMarkSystem.applyMark(target, PowerMarkSystem.MarkType.DAGGER_MARK, 200, attacker);
        }
    }

    /**
     * Second Awakening: while the player holds a fully second-awakened Suffering bow in either hand,
     * grants +1 armor.
     */
    @SubscribeEvent
    public void onSecondAwakeningBowTick(TickEvent.PlayerTickEvent event) {
        // Runs once per tick, in the END phase, and only on the server.
        if (event.phase != TickEvent.Phase.END) return;
        if (event.player.m_9236_().f_46443_) return;
        Player player = event.player;
        // A bow in either the main hand or the off hand counts.
        boolean holdsAwakenedBow = SufferingBowItem.isFullySecondAwakened(player.m_21205_())
                || SufferingBowItem.isFullySecondAwakened(player.m_21206_());
        AttributeInstance armor = player.m_21051_(Attributes.f_22284_);
        if (armor == null) return;
        if (holdsAwakenedBow) {
            // The fixed UUID lets this check find the same modifier every tick, so only one copy
            // is ever added.
            if (!armor.m_22109_(SA_W_ARMOR)) {
                armor.m_22118_(SA_W_ARMOR);
            }
        } else if (armor.m_22109_(SA_W_ARMOR)) {
            // The bonus is removed on the first tick the bow is no longer in either hand.
            armor.m_22130_(SA_W_ARMOR);
        }
    }
}
