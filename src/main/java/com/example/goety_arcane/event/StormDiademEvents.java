/*
 * Handles server-side combat events for players wearing the storm diadem: it blocks lightning and
 * shock attacks, marks non-allied targets the wearer hurts, and scales incoming damage through an
 * adaptation gauge with a per-hit cap. Lethal hits are cut so the player keeps about 1 HP and a
 * revive is flagged, and a death event can be cancelled when the controller's revive succeeds.
 * Logging out clears the controller's revive boost and stored state for that player.
 */
package com.example.goety_arcane.event;

import com.Polarice3.Goety.init.ModTags;
import com.Polarice3.Goety.utils.MobUtil;
import com.example.goety_arcane.effect.PowerMarkSystem;
import com.example.goety_arcane.entity.PowerUtil;
import com.example.goety_arcane.entity.StormDiademController;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * 风暴冠冕的事件处理:
 * 1) 佩戴者免疫雷击/震荡伤害
 * 2) 佩戴者攻击时给目标附加印记
 * 3) 适应减伤, 以及致死伤害保护与复活
 */
public class StormDiademEvents {

    // -- 1) 雷击免疫 --
    // 佩戴者受到闪电/震荡伤害时直接取消攻击
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onLivingAttack(LivingAttackEvent event) {
        // Returns early if a higher-priority listener has already cancelled the attack, so the
        // check is not repeated.
        if (event.isCanceled()) return;
        LivingEntity entity = event.getEntity();
        // Returns on the client-side level, so only the server decides immunity, marks, damage and
        // revival.
        if (entity.m_9236_().f_46443_) return;
        if (!(entity instanceof Player)) return;
        if (!StormDiademController.isWorn(entity)) return;
        if (isLightning(event.getSource())) {
            event.setCanceled(true);
        }
    }

    private static boolean isLightning(DamageSource source) {
        // True if the source is the vanilla damage type or carries Goety's shock-attack tag.
        return source.m_276093_(DamageTypes.f_268450_)
            || source.m_269533_(ModTags.DamageTypes.SHOCK_ATTACKS)
            || source.m_276093_(DamageTypes.f_268450_);
    }

    // -- 2) 攻击附加印记 --
    // - 攻击者佩戴冠冕时 -> 给非友方目标附加一层印记 (200 tick)
    @SubscribeEvent
    public void onLivingHurtAttacker(LivingHurtEvent event) {
        if (event.getEntity().m_9236_().f_46443_) return;
        // The source's causing entity must be a player, so damage whose causing entity is not a
        // player never applies a mark.
        if (!(event.getSource().m_7639_() instanceof Player attacker)) return;
        // Self-inflicted damage is skipped, so wearers do not mark themselves.
        if (attacker == event.getEntity()) return;
        if (!StormDiademController.isWorn(attacker)) return;

        LivingEntity target = event.getEntity();
        // Marks a target only when the power utility accepts it and the two are not allies.
        if (PowerUtil.canAffect(target) && !MobUtil.areAllies(attacker, target)) {
            PowerMarkSystem.applyMark(
                target,
                PowerMarkSystem.MarkType.DAGGER_MARK,
                200,
                attacker,
                1,
                true
            );
        }
    }

    // -- 3) 适应减伤 --
    // - 每次受伤都计入适应, 再按适应系数缩放伤害
    // - 单次伤害不超过当前生命值的一半 (至少 1)
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onLivingHurtVictim(LivingHurtEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().f_46443_) return;
        if (!(entity instanceof Player player)) return;
        if (!StormDiademController.isWorn(player)) return;

        // 带有该标签的伤害不参与适应
        if (event.getSource().m_269533_(DamageTypeTags.f_268738_)) return;
        float amount = event.getAmount();
        // The negated comparison also rejects NaN, not just zero or negative amounts.
        if (!(amount > 0.0F)) return;

        // 无论多大伤害都计入适应层
        StormDiademController.tightenAdapt(player, amount);

        // 应用适应系数
        // The hit is counted toward adaptation before the gauge is read, so this hit is already
        // scaled by the factor it just raised.
        amount *= StormDiademController.adaptGauge(player);

        // 单次伤害上限: 当前生命值的一半
        float hitCap = Math.max(1.0F, player.m_21223_() * 0.5F);
        // Example: health 10 gives a cap of 5, so a scaled hit of 8 becomes 5; at health 1.5 the
        // cap floors at 1.
        if (amount > hitCap) amount = hitCap;

        // Runs at LOWEST priority, so this scaled and capped amount is applied after earlier
        // listeners have set theirs.
        event.setAmount(amount);
    }

    // -- 3') 致死保护 --
    // 致死伤害改为留下 1 HP, 并标记待复活
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onLethalDamage(LivingDamageEvent event) {
        LivingEntity victim = event.getEntity();
        if (victim.m_9236_().f_46443_) return;
        if (!(victim instanceof ServerPlayer player)) return;
        if (!StormDiademController.isWorn(player)) return;
        // Creative and spectator players get no lethal protection.
        if (player.m_7500_() || player.m_5833_()) return;

        // 处决类伤害不受保护
        if (isExecution(event.getSource())) return;

        float health = player.m_21223_();
        if (health <= 0.0F) return;
        // A hit equal to current health counts as lethal.
        if (event.getAmount() < health) return;

        // Example: health 7 and a hit of 9 become 6, leaving 1 HP; at health 0.5 the amount drops
        // to 0.
        event.setAmount(Math.max(0.0F, health - 1.0F));
        StormDiademController.markRevivePending(player);
    }

    // -- 3") 复活 --
    // 死亡时尝试复活, 成功则取消死亡事件
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onDeath(LivingDeathEvent event) {
        if (event.isCanceled()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // The two execution damage types bypass revival just as they bypass lethal protection.
        if (isExecution(event.getSource())) return;
        if (!StormDiademController.isWorn(player)) return;
        if (StormDiademController.tryRevive(player)) {
            // Cancelling the death event keeps the player alive when the controller reports a
            // successful revive.
            event.setCanceled(true);
        }
    }

    private static boolean isExecution(DamageSource source) {
        // Matches either of two vanilla damage types, which this class treats as execution damage.
        return source.m_276093_(DamageTypes.f_286979_)
            || source.m_276093_(DamageTypes.f_268724_);
    }

    // -- 登出: 清除复活加成与缓存状态 --
    @SubscribeEvent
    public void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        StormDiademController.removeReviveBoost(player);
        StormDiademController.forget(player);
    }
}
