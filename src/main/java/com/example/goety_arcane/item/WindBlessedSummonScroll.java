/*
 * A one-shot item that summons the Wind Blessed boss on use. On the server it refuses to work on
 * Peaceful. Otherwise it builds the boss at the player's position, turns it to face back toward
 * the player, and finishes its spawn setup. Then it adds the boss to the world, plays a sound,
 * shows a status message, sets a 200-tick item cooldown, and uses up one scroll unless the player
 * can build instantly. The client does none of this and only returns the side-aware success
 * result.
 */
package com.example.goety_arcane.item;

import com.example.goety_arcane.entity.ModEntities;
import com.example.goety_arcane.entity.WindBlessed;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * Single-use scroll that summons the Wind Blessed boss at the player, as the Power Storm Summon
 * brings the Storm Boss. It refuses to work on Peaceful difficulty.
 */
public class WindBlessedSummonScroll extends Item {

    public WindBlessedSummonScroll() {
        // Stack size is limited to 1, so each scroll in the inventory takes its own slot.
        super(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // All effects run only on the server; the client falls through to the final return.
        if (level instanceof ServerLevel serverLevel) {
            if (serverLevel.m_46791_() == Difficulty.PEACEFUL) {
                player.m_5661_(Component.m_237115_("info.goety_arcane.wind_blessed.peaceful")
                        .m_130940_(ChatFormatting.RED), true);
                // On Peaceful the use fails before any cooldown or consumption, so the scroll
                // stays usable.
                return InteractionResultHolder.m_19100_(stack);
            }

            WindBlessed boss = new WindBlessed(ModEntities.WIND_BLESSED.get(), serverLevel);
            boss.m_6034_(player.m_20185_(), player.m_20186_(), player.m_20189_());
            // Faces back toward the player, as the storm summon does.
            boss.m_146922_(player.m_146908_() + 180.0F);
            // Finishes spawn setup with the local difficulty at the player's block, the EVENT
            // spawn type and no group data or tag.
            boss.m_6518_(serverLevel, serverLevel.m_6436_(player.m_20183_()), MobSpawnType.EVENT, null, null);
            serverLevel.m_7967_(boss);
            // A null player argument plays the sound to everyone near the position, including the
            // user.
            serverLevel.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_11862_, SoundSource.NEUTRAL, 2.0F, 0.5F);
            player.m_5661_(Component.m_237115_("info.goety_arcane.wind_blessed.summon")
                    .m_130940_(ChatFormatting.AQUA), true);

            // The cooldown applies to this item, not to one stack, so every scroll in the
            // inventory waits 200 ticks (10 seconds).
            player.m_36335_().m_41524_(this, 200);
            // Players with the instant-build ability keep the scroll; everyone else loses one,
            // which empties the single-item stack.
            if (!player.m_150110_().f_35937_) {
                stack.m_41774_(1);
            }
        }
        // Returns success on the client side and consume on the server side.
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level worldIn, List<Component> tooltip, TooltipFlag flagIn) {
        super.m_7373_(stack, worldIn, tooltip, flagIn);
        tooltip.add(Component.m_237115_("info.goety_arcane.wind_blessed.desc").m_130940_(ChatFormatting.AQUA));
    }
}
