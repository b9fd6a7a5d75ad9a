/*
 * Defines a tiered book item whose contents live in a shared world storage keyed by a UUID kept on
 * the stack, with only an allowed flag mirrored onto the stack itself. Using the item without
 * sneaking first runs ensureData to create the storage record, then opens a container menu for the
 * held slot and pushes the record to the player with BookConfigSyncPacket. Sneaking instead starts
 * a charge of CHARGE_TICKS. Holding the charge to the end hands the stack and tier to
 * TrialBattleHandler.begin, and releasing early only reports cancellation. The allowed flag and an
 * active trial both block the menu, but they do not block the sneak charge.
 */
package com.example.goety_arcane.item;

import com.example.goety_arcane.event.TrialBattleHandler;
import com.example.goety_arcane.network.BookConfigSyncPacket;
import com.example.goety_arcane.world.TestBookStorage;
import com.example.goety_arcane.world.inventory.TestBookContainer;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

public class TestBookItem extends Item {
    public static final String TAG_DATA_UUID = "GADataUUID";
    /**
     * Stack-side copy of the storage record's "Allowed" byte. setAllowed writes both copies, while
     * isAllowed and the tooltip read only this one, so they need no storage lookup.
     */
    public static final String TAG_ALLOWED_MIRROR = "GAAllowed";
    public static final String TAG_TRIAL_SPAWNED = "trial_spawned";
    /**
     * Length of the sneak-use charge in ticks, returned by m_8105_. At 20 ticks per second this is
     * three seconds, which matches the countdown in m_5929_ that fires every 20 ticks.
     */
    public static final int CHARGE_TICKS = 60;
    public static final int MAX_TIER = 12;

    public final int tier;

    public TestBookItem(int tier) {
        super(new Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON));
        this.tier = tier;
    }

    /**
     * Indexed by tier after clamping to 1..6, so index 0 is never read and tiers 7 and up share
     * the last entry; e.g. tier 3 gives 2500 souls and 5 regen, and tier 9 gives 100000 and 50.
     */
    public static final int[] SOUL_DEFAULTS = {0, 100, 500, 2500, 5000, 10000, 100000};
    public static final int[] REGEN_DEFAULTS = {0, 1, 3, 5, 10, 20, 50};

    public static int defaultSoulMax(int tier) {
        return SOUL_DEFAULTS[Math.min(Math.max(tier, 1), 6)];
    }

    public static int defaultSoulRegen(int tier) {
        return REGEN_DEFAULTS[Math.min(Math.max(tier, 1), 6)];
    }


    @Nullable
    public static java.util.UUID getDataUUID(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // Null means the stack has never been through ensureData. loadConfig and setAllowed treat
        // that as no data and create nothing.
        if (tag == null || !tag.m_128403_(TAG_DATA_UUID)) return null;
        return tag.m_128342_(TAG_DATA_UUID);
    }

    /**
     * Returns the stack's UUID, minting a random one and writing it to the stack when absent, and
     * makes sure the storage record exists. The "Tier" key marks an initialised record, and only
     * when it is missing are the tier and BOOK_SLOTS empty compound entries written and the record
     * put back. An existing record therefore keeps its tier and items even if this is called with
     * another tier.
     */
    public static java.util.UUID ensureData(ItemStack stack, int tier) {
        java.util.UUID uuid = getDataUUID(stack);
        if (uuid == null) {
            uuid = java.util.UUID.randomUUID();
            stack.m_41784_().m_128362_(TAG_DATA_UUID, uuid);
        }
        TestBookStorage storage = TestBookStorage.get();
        CompoundTag data = storage.getOrCreate(uuid);
        if (!data.m_128441_("Tier")) {
            data.m_128405_("Tier", tier);
            ListTag items = new ListTag();
            for (int i = 0; i < TestBookStorage.BOOK_SLOTS; i++) {
                items.add(new CompoundTag());
            }
            data.m_128365_("Items", items);
            storage.put(uuid, data);
        }
        return uuid;
    }

    @Nullable
    public static CompoundTag loadConfig(ItemStack stack) {
        java.util.UUID uuid = getDataUUID(stack);
        // Only reads, so a stack without a UUID yields null instead of a new record.
        return uuid == null ? null : TestBookStorage.get().get(uuid);
    }

    public static boolean isAllowed(ItemStack stack) {
        return stack.m_41784_().m_128445_(TAG_ALLOWED_MIRROR) > 0;
    }

    public static void setAllowed(ItemStack stack, boolean allowed) {
        java.util.UUID uuid = getDataUUID(stack);
        // Without a UUID there is no record to update, so neither the record nor the stack mirror
        // changes. Otherwise both copies are written below so they stay in step.
        if (uuid == null) return;
        CompoundTag cfg = TestBookStorage.get().getOrCreate(uuid);
        cfg.m_128344_("Allowed", (byte) (allowed ? 1 : 0));
        TestBookStorage.get().put(uuid, cfg);
        stack.m_41784_().m_128344_(TAG_ALLOWED_MIRROR, (byte) (allowed ? 1 : 0));
    }

    public static java.util.ArrayList<ItemStack> readStoredSlots(CompoundTag cfg) {
        java.util.ArrayList<ItemStack> out = new java.util.ArrayList<>();
        // Type 10 restricts the read to compound entries. The result is padded with empty stacks
        // up to BOOK_SLOTS but never trimmed; e.g. with BOOK_SLOTS at 9 and 3 stored entries it
        // holds 3 decoded stacks followed by 6 empty ones.
        ListTag list = cfg.m_128437_("Items", 10);
        for (int i = 0; i < list.size(); i++) {
            out.add(ItemStack.m_41712_(list.m_128728_(i)));
        }
        while (out.size() < TestBookStorage.BOOK_SLOTS) {
            out.add(ItemStack.f_41583_);
        }
        return out;
    }


    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // This branch never opens a menu. It only repeats the sneak-to-charge start so use begins
        // here too, and otherwise returns the stack unchanged.
        if (level.f_46443_) {
            if (player.m_6144_()) {
                player.m_6672_(hand);
                return InteractionResultHolder.m_19096_(stack);
            }
            return InteractionResultHolder.m_19090_(stack);
        }
        if (!(player instanceof ServerPlayer sp)) {
            return InteractionResultHolder.m_19098_(stack);
        }
        // Sneaking is checked before every lock below, so a book marked allowed or a player
        // already in a trial can still start the charge. Among the locks, the allowed message wins
        // over the trial message.
        if (player.m_6144_()) {
            sp.m_6672_(hand);
            return InteractionResultHolder.m_19096_(stack);
        }
        if (isAllowed(stack)) {
            sp.m_5661_(Component.m_237115_("message.goety_arcane.book_allowed_locked"), true);
            return InteractionResultHolder.m_19092_(stack, false);
        }
        if (TrialBattleHandler.isPlayerInTrial(player)) {
            sp.m_5661_(Component.m_237115_("message.goety_arcane.book_in_trial_locked"), true);
            return InteractionResultHolder.m_19092_(stack, false);
        }
        // 40 is the offhand slot index
        final int slot = hand == InteractionHand.MAIN_HAND
                ? sp.m_150109_().f_35977_ : 40;
        // The slot index and tier go into the opening buffer in that order, slot first and then
        // tier.
        final int bookTier = this.tier;
        // Runs before the UUID is read, so a fresh book has its UUID and record in place before
        // the menu opens and the sync packet is built.
        ensureData(stack, this.tier);
        java.util.UUID uuid = getDataUUID(stack);
        NetworkHooks.openScreen(sp, new MenuProvider() {
            @Override
            public Component m_5446_() {
                return Component.m_237115_(
                        "item.goety_arcane.test_book_" + TestBookItem.this.tier);
            }

            @Override
            public net.minecraft.world.inventory.AbstractContainerMenu m_7208_(
                    int id, Inventory inv, Player p) {
                return new TestBookContainer(id, inv, slot, TestBookItem.this.tier);
            }
        }, buf -> {
            buf.m_130130_(slot);
            buf.m_130130_(bookTier);
        });
        if (uuid != null) {
            // Sent after the screen is opened and carries the record for this book's UUID.
            BookConfigSyncPacket.sendTo(sp, uuid);
        }
        return InteractionResultHolder.m_19092_(stack, false);
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return CHARGE_TICKS;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.CUSTOM;
    }

    @Override
    public void m_5929_(Level level, LivingEntity user, ItemStack stack, int remainingTicks) {
        if (!(user instanceof ServerPlayer player)) return;
        // Fires once per whole second of remaining charge; e.g. 40 remaining ticks shows 2 and 20
        // shows 1, while 0 is excluded.
        if (remainingTicks > 0 && remainingTicks % 20 == 0) {
            player.m_5661_(Component.m_237110_(
                    "message.goety_arcane.trial_charging", remainingTicks / 20), true);
        }
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity user) {
        if (user instanceof ServerPlayer player && level instanceof ServerLevel) {
            // The trial starts only for a server player in a server level, and the stack is
            // returned untouched.
            TrialBattleHandler.begin(player, stack, this.tier);
        }
        return stack;
    }

    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity user, int remainingTicks) {
        // A positive remainder means use stopped before the charge ran out, so only a cancellation
        // message is sent and no trial begins.
        if (remainingTicks > 0 && user instanceof ServerPlayer player) {
            player.m_5661_(Component.m_237115_(
                    "message.goety_arcane.trial_cancelled"), true);
        }
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip,
                        TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.goety_arcane.test_book.1")
                .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.goety_arcane.test_book.2")
                .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.goety_arcane.test_book.3")
                .m_130940_(ChatFormatting.GRAY));
        // The last tooltip line reflects only the stack mirror: green when allowed and dark gray
        // when locked.
        if (isAllowed(stack)) {
            tooltip.add(Component.m_237115_("tooltip.goety_arcane.test_book.allowed")
                    .m_130940_(ChatFormatting.GREEN));
        } else {
            tooltip.add(Component.m_237115_("tooltip.goety_arcane.test_book.locked")
                    .m_130940_(ChatFormatting.DARK_GRAY));
        }
    }

    @Override
    public net.minecraft.network.chat.Component m_7626_(ItemStack stack) {
        // Uses the same tier-suffixed translation key as the menu title, so each tier shows its
        // own name.
        return net.minecraft.network.chat.Component.m_237115_(
                "item.goety_arcane.test_book_" + this.tier);
    }
}
