/*
 * On server-side use, a single-stack epic item spawns a SummonStormBoss on the player with
 * setThePower(true), then plays two sounds, sprays a ring of particles, messages the player and
 * puts the item on cooldown. On peaceful difficulty it refuses and keeps the item. The tooltip
 * adds two fixed description lines after the parent's.
 */
package com.example.goety_arcane.item;

import com.example.goety_arcane.entity.ModEntities;
import com.example.goety_arcane.entity.SummonStormBoss;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class PowerStormSummonItem extends Item {

    public PowerStormSummonItem() {
        super(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // All effects run only in this server branch. On the client the method falls straight
        // through to the final return.
        if (level instanceof ServerLevel serverLevel) {
            if (serverLevel.m_46791_() == Difficulty.PEACEFUL) {
                player.m_5661_(Component.m_237115_("info.goety_arcane.power_storm.peaceful")
                        .m_130940_(ChatFormatting.RED), true);
                // Peaceful use returns a failed result with the stack untouched, so no entity,
                // cooldown or consumption happens.
                return InteractionResultHolder.m_19100_(stack);
            }

            SummonStormBoss summon = new SummonStormBoss(
                    ModEntities.SUMMON_STORM_BOSS.get(), serverLevel);
            // The summon stands on the player's exact coordinates, and its rotation is the
            // player's plus 180 degrees; a player value of 90 gives 270.
            summon.m_6034_(player.m_20185_(), player.m_20186_(), player.m_20189_());
            summon.m_146922_(player.m_146908_() + 180.0F);
            summon.setThePower(true);
            serverLevel.m_7967_(summon);

            serverLevel.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12090_, SoundSource.WEATHER, 4.0F, 0.7F);
            serverLevel.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_11862_, SoundSource.NEUTRAL, 2.0F, 0.5F);
            // Sixty particles land on a ring at the player's feet. Each angle is uniform over a
            // full turn, and each radius is 0.5 plus up to 2.0, so a random 0.25 gives a radius of
            // 1.0 and the ring spans 0.5 to 2.5 blocks.
            for (int i = 0; i < 60; i++) {
                double angle = serverLevel.f_46441_.m_188500_() * Math.PI * 2;
                double radius = 0.5 + serverLevel.f_46441_.m_188500_() * 2.0;
                double x = player.m_20185_() + Math.cos(angle) * radius;
                double y = player.m_20186_() + 0.2;
                double z = player.m_20189_() + Math.sin(angle) * radius;
                serverLevel.m_8767_(ParticleTypes.f_175830_,
                        x, y, z, 1, 0.0, 0.4, 0.0, 0.05);
            }
            serverLevel.m_8767_(ParticleTypes.f_123755_,
                    player.m_20185_(), player.m_20186_() + 0.5, player.m_20189_(), 20, 0.5, 0.5, 0.5, 0.01);

            player.m_5661_(Component.m_237115_("info.goety_arcane.power_storm.summon")
                    .m_130940_(ChatFormatting.AQUA), true);

            // The extra thunder message is sent only while the level reports thunder.
            if (serverLevel.m_46470_()) {
                player.m_5661_(Component.m_237115_("info.goety_arcane.power_storm.thunder")
                        .m_130940_(ChatFormatting.BLUE), true);
            }

            // A 200-tick cooldown, ten seconds at twenty ticks per second, is put on this item for
            // the user.
            player.m_36335_().m_41524_(this, 200);

            // The stack shrinks by one unless the ability flag checked here is set, in which case
            // the player keeps the item.
            if (!player.m_150110_().f_35937_) {
                stack.m_41774_(1);
            }
        }
        // The result always carries the stack, and the level's client flag picks the sided form of
        // success.
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level worldIn, List<Component> tooltip, TooltipFlag flagIn) {
        super.m_7373_(stack, worldIn, tooltip, flagIn);
        tooltip.add(Component.m_237115_("info.goety_arcane.power_storm.desc")
                .m_130940_(ChatFormatting.AQUA));
        tooltip.add(Component.m_237115_("info.goety_arcane.power_storm.desc2")
                .m_130940_(ChatFormatting.DARK_AQUA));
    }
}
