/*
 * Tracks and applies a persistent power flag on entities, checks for power gear, and deals
 * fixed-amount strikes that bypass normal damage scaling. `powerStrike` and `setHealthStrike`
 * share the identity set `STRIKING`, so a strike that causes another strike on the same target
 * stops there. `electrifiedZapTick` runs each server tick for a holder and feeds nearby enemies
 * into `setHealthStrike`, then rolls a dagger mark on those it hurt. `enhanceSummon` sets the
 * flag, doubles health and attack through attribute modifiers, refills health and grants shields.
 */
package com.example.goety_arcane.entity;

import com.Polarice3.Goety.client.particles.ModParticleTypes;
import com.Polarice3.Goety.common.network.ModNetwork;
import com.Polarice3.Goety.common.network.server.SThunderBoltPacket;
import com.Polarice3.Goety.init.ModSounds;
import com.Polarice3.Goety.utils.MathHelper;
import com.Polarice3.Goety.utils.MiscCapHelper;
import com.Polarice3.Goety.utils.MobUtil;
import com.example.goety_arcane.damage.ModDamageTypes;
import com.example.goety_arcane.effect.PowerMarkSystem;
import com.example.goety_arcane.item.ModItems;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Helpers for "THE POWER": the power flag, power gear checks, fixed-amount
 * strikes, the electrified passive zap and summon enhancement.
 */
public final class PowerUtil {

    /**
     * Key of a boolean in the entity's persistent data; a missing key reads as false, so an entity
     * has power only after `setPower` stores true.
     */
    public static final String POWER_FLAG = "goety_arcane_the_power";
    /**
     * Fixed UUIDs let `enhanceSummon` detect an already-applied modifier and avoid stacking it on
     * repeat calls.
     */
    private static final UUID POWER_HEALTH_UUID = UUID.fromString("6f7a2c1e-3b8d-4a55-9c21-77aa01beef01");
    private static final UUID POWER_DAMAGE_UUID = UUID.fromString("8d2e5b90-14cf-46ab-b0de-91237cd00aff");

    private PowerUtil() {
    }

    public static boolean hasPower(@Nullable Entity entity) {
        return entity != null && entity.getPersistentData().m_128471_(POWER_FLAG);
    }

    public static void setPower(Entity entity) {
        if (entity != null) {
            entity.getPersistentData().m_128379_(POWER_FLAG, true);
        }
    }

    /**
     * True if the power dagger is in either the main or the off hand.
     */
    public static boolean holdsPowerDagger(LivingEntity living) {
        return living.m_6844_(EquipmentSlot.MAINHAND).m_150930_(ModItems.POWER_DAGGER.get())
                || living.m_6844_(EquipmentSlot.OFFHAND).m_150930_(ModItems.POWER_DAGGER.get());
    }

    public static boolean wearsPowerLeggings(LivingEntity living) {
        return living.m_6844_(EquipmentSlot.LEGS).m_150930_(ModItems.POWER_LEGGINGS.get());
    }

    /**
     * Rejects null, dead or client-side targets, and players in creative or spectator mode; all
     * strikes and the zap go through this.
     */
    public static boolean canAffect(@Nullable LivingEntity target) {
        if (target == null || !target.m_6084_() || target.m_9236_().f_46443_) {
            return false;
        }
        return !(target instanceof Player player) || !(player.m_7500_() || player.m_5833_());
    }

    /**
     * Whether {@code caster} is currently allowed to use the power — a
     * power-holder or an actively-worn Storm Diadem.
     */
    public static boolean isPowerCaster(@Nullable LivingEntity caster) {
        return caster != null && (hasPower(caster) || StormDiademController.isActive(caster));
    }

    // ==================================================================
    // Strikes
    // ==================================================================

    /** Targets currently being struck; guards against re-entrant strikes on the same target. */
    private static final Set<Object> STRIKING = Collections.newSetFromMap(new IdentityHashMap<>());

    /**
     * Apply a FIXED-amount power strike of {@code amount} health. A non-lethal
     * amount is removed directly from the target's health; a lethal one kills
     * with power strike damage of at least {@code amount * 2}.
     */
    public static void powerStrike(LivingEntity target, float amount, @Nullable Entity owner) {
        if (!canAffect(target) || amount <= 0) {
            return;
        }
        // The set compares by identity, so only the very same entity object is blocked. The
        // `finally` removal lets later, separate strikes on it proceed.
        if (!STRIKING.add(target)) {
            return; // already striking this target — break the recursion
        }
        try {
            float health = target.m_21223_();
            // Equal-to-health amounts count as lethal. For example, 10 against 10 health goes to
            // the killing path.
            if (amount < health) {
                // not lethal — remove the health directly
                target.m_21153_(health - amount);
                // Sets the hurt-flash timers by hand, because changing health directly does not
                // trigger the usual hurt feedback.
                target.f_20917_ = 10;
                if (target.f_20916_ <= 0) {
                    target.f_20916_ = 10;
                }
                // Makes the owner the last attacker, and points a hostile mob at the owner unless
                // the two are allied.
                if (owner instanceof LivingEntity livingOwner) {
                    target.m_6703_(livingOwner);
                    if (target instanceof Mob mob && !livingOwner.m_7307_(target)) {
                        mob.m_6710_(livingOwner);
                    }
                }
                return;
            }
            // Example: `amount` 10 on a 20-max-health target gives max(20, 20 × 66.6 = 1332) =
            // 1332.
            float killingBlow = Math.max(amount * 2.0F, target.m_21233_() * 66.6F);
            // Clears the invulnerability window so the killing hurt call is not ignored after a
            // recent hit.
            target.f_19802_ = 0;
            target.m_6469_(ModDamageTypes.powerStrike(target.m_9236_(), owner), killingBlow);
            // If the hurt call left the target alive, for instance because it was cancelled or
            // reduced, health is zeroed and death is run with the same damage source.
            if (target.m_6084_() && target.m_21223_() > 0) {
                target.m_21153_(0);
                target.m_6667_(ModDamageTypes.powerStrike(target.m_9236_(), owner));
            }
        } finally {
            STRIKING.remove(target);
        }
    }

    /**
     * Fixed-damage strike; delegates to {@link #powerStrike}.
     */
    public static void setHealthTrueDamage(LivingEntity target, float amount, @Nullable Entity owner) {
        powerStrike(target, amount, owner);
    }

    /**
     * Removes {@code health} from the target's current health. If that would
     * kill the target, it is instead dealt a lethal {@code 300 x max health}.
     */
    public static void setHealthStrike(LivingEntity target, float health, @Nullable Entity owner) {
        if (!canAffect(target) || health <= 0) {
            return;
        }
        if (!STRIKING.add(target)) {
            return;
        }
        try {
            // Example: 4 removed from 4 health reaches 0, so the target takes 300 × max health of
            // generic damage instead of a health change.
            if (target.m_21223_() - health <= 0) {
                target.m_6469_(target.m_269291_().m_287287_(), 300 * target.m_21233_());
                return;
            }
            target.m_21153_(target.m_21223_() - health);
            target.f_20917_ = 10;
            if (target.f_20916_ <= 0) {
                target.f_20916_ = 10;
            }
            // Unlike `powerStrike`, records the last attacker only when the target is a mob not
            // allied with the owner, and never retargets it.
            if (owner instanceof LivingEntity livingOwner && target instanceof Mob mob
                    && !livingOwner.m_7307_(target)) {
                mob.m_6703_(livingOwner);
            }
        } finally {
            STRIKING.remove(target);
        }
    }

    // ==================================================================
    // Electrified passive
    // ==================================================================

    /**
     * The idle electrified pulse for a power-holder: random blue sparks, and
     * every 4s a bolt that strikes up to 2 nearby enemies (4 health each, 5%
     * chance — 30% while thundering with rain at the target — to set a dagger
     * mark). Server-side only.
     */
    public static void electrifiedZapTick(LivingEntity user) {
        if (user.m_9236_().f_46443_ || !(user.m_9236_() instanceof ServerLevel level) || !user.m_6084_()) {
            return;
        }
        // Sparks appear on about half of all ticks, chosen by a coin flip.
        if (user.m_217043_().m_188499_()) {
            level.m_8767_(ModParticleTypes.SPELL_ELECTRIC.get(),
                    user.m_20208_(0.5), user.m_20187_(), user.m_20262_(0.5), 1, 0, 0.5, 0, 0);
        }
        // Bolts fire only on ticks where the user's tick count is a multiple of 80.
        if (user.f_19797_ % 80 != 0) {
            return;
        }
        // Candidates are living entities within 4 blocks of the bounding box, in line of sight,
        // that the Goety helper accepts as targetable for this user.
        List<Entity> list = user.m_9236_().m_6249_(user,
                user.m_20191_().m_82400_(4.0D),
                potential -> potential instanceof LivingEntity living
                        && user.m_142582_(living)
                        && MobUtil.isOwnedTargetable(user, living));
        Vec3 pos = user.m_146892_();
        int strikes = 0;
        for (Entity potential : list) {
            // Each living candidate uses up one of the two slots, even if the strike left its
            // health unchanged.
            if (strikes >= 2) {
                break;
            }
            if (!(potential instanceof LivingEntity living)) {
                continue;
            }
            Vec3 target = new Vec3(living.m_20185_(), living.m_20186_() + living.m_20206_() / 2.0F, living.m_20189_());
            ModNetwork.sendToALL(new SThunderBoltPacket(pos, target, 10));
            float before = living.m_21223_();
            setHealthStrike(living, 4, user);
            // Mark and knockback apply only if health actually dropped, which skips targets
            // blocked by `canAffect` or a re-entrant strike.
            if (living.m_21223_() < before) {
                float chance = 0.05F;
                // Example: 0.05 normally, or 0.05 + 0.25 = 0.30 when the level is thundering and
                // rain falls at the target's block.
                if (level.m_46470_() && level.m_46758_(living.m_20183_())) {
                    chance += 0.25F;
                }
                if (level.f_46441_.m_188501_() <= chance) {
                    PowerMarkSystem.applyMark(living, PowerMarkSystem.MarkType.DAGGER_MARK,
                            MathHelper.secondsToTicks(5), user, 1, true);
                }
                // The direction runs from the target toward the user, and knockback pushes away
                // from it, so the target is driven away from the user.
                living.m_147240_(2.0D, user.m_20185_() - living.m_20185_(),
                        user.m_20189_() - living.m_20189_());
            }
            level.m_6263_(null, user.m_20185_(), user.m_20186_(), user.m_20189_(),
                    ModSounds.ZAP.get(), user.m_5720_(), 1.0F, 1.0F);
            strikes++;
        }
    }

    // ==================================================================
    // Summons
    // ==================================================================

    /**
     * Grant a summon the power: double health and damage, 2-3 shields, and
     * the {@link #POWER_FLAG}.
     */
    public static void enhanceSummon(LivingEntity summon) {
        // Runs only on the server, since attribute and capability changes made on the client would
        // not hold.
        if (!(summon.m_9236_() instanceof ServerLevel)) {
            return;
        }
        setPower(summon);
        AttributeInstance health = summon.m_21051_(Attributes.f_22276_);
        // `MULTIPLY_TOTAL` with 1.0 multiplies the final value by (1 + 1). For example, 20 max
        // health becomes 40.
        if (health != null && !health.m_22109_(makeMod(POWER_HEALTH_UUID, 1.0D))) {
            health.m_22125_(makeMod(POWER_HEALTH_UUID, 1.0D));
        }
        AttributeInstance attack = summon.m_21051_(Attributes.f_22281_);
        if (attack != null && !attack.m_22109_(makeMod(POWER_DAMAGE_UUID, 1.0D))) {
            attack.m_22125_(makeMod(POWER_DAMAGE_UUID, 1.0D));
        }
        // Refills health after the max-health modifier, so the summon starts at its doubled
        // maximum.
        summon.m_21153_(summon.m_21233_());
        // The random bound of 2 yields 0 or 1, giving 2 or 3 shields.
        MiscCapHelper.setShields(summon, 2 + summon.m_217043_().m_188503_(2));
        MiscCapHelper.setShieldTime(summon, MathHelper.secondsToTicks(120));
    }

    private static AttributeModifier makeMod(UUID uuid, double amount) {
        return new AttributeModifier(uuid, "goety_arcane_power", amount,
                AttributeModifier.Operation.MULTIPLY_TOTAL);
    }
}
