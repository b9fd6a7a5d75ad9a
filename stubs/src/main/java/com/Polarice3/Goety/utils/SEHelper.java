// Stand-in for Goety's SEHelper: the souls a player holds (kept in the player's persistent data), and focus cooldowns.
package com.Polarice3.Goety.utils;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;

public class SEHelper {
    private static final String SOULS_KEY = "goety:souls";
    /** Souls a player starts with in the stand-in host (there is no soul-gathering gear here). */
    public static final int STARTING_SOULS = 1000;
    public static final int MAX_SOULS = 10000;

    private static CompoundTag data(Player player) {
        CompoundTag tag = player.getPersistentData();
        if (!tag.m_128441_(SOULS_KEY)) tag.m_128405_(SOULS_KEY, STARTING_SOULS);
        return tag;
    }

    public static int getSoulAmountInt(Player player) {
        return data(player).m_128451_(SOULS_KEY);
    }

    public static void setSoulsAmount(Player player, int souls) {
        data(player).m_128405_(SOULS_KEY, Math.max(0, Math.min(MAX_SOULS, souls)));
    }

    /** True when the player may spend this many souls (always for creative players). */
    public static boolean getSoulsAmount(Player player, int amount) {
        return player.m_7500_() || getSoulAmountInt(player) >= amount;
    }

    public static void decreaseSouls(Player player, int amount) {
        if (player.m_7500_()) return;
        setSoulsAmount(player, getSoulAmountInt(player) - Math.max(0, amount));
    }

    public static void increaseSouls(Player player, int amount) {
        setSoulsAmount(player, getSoulAmountInt(player) + Math.max(0, amount));
    }

    /** Soul cost factor from soul-saving gear; none exists here, so 1. */
    public static double soulDiscount(Player player) {
        return 1.0D;
    }

    /** Client soul bar sync: plain (the client reads the same player data in this host). */
    public static void sendSEUpdatePacket(ServerPlayer player) {
    }

    public static void addCooldown(Player player, Item item, int ticks) {
        if (ticks > 0) player.m_36335_().m_41524_(item, ticks);
    }
}
