package com.example.goety_arcane.client;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

/**
 * Synced Spell Book config for the book the local player is holding. Render-side only.
 */
public class ClientBookConfig {

    /** UUID of the currently-held Spell Book, or {@code null} if none. */
    public static UUID bookUuid = null;
    /** Raw config tag (Cap_i, Int_i, Sus_i, Staff_i, Items). */
    public static CompoundTag config = new CompoundTag();

    public static void apply(UUID uuid, CompoundTag cfg) {
        bookUuid = uuid;
        // A null tag is replaced with an empty one, so the getters never have to null-check
        // config.
        config = cfg == null ? new CompoundTag() : cfg;
    }

    public static void clear() {
        bookUuid = null;
        config = new CompoundTag();
    }

    /** Summon-count cap for slot {@code i}, or {@code 0} if unconfigured. */
    public static int getCap(int i) {
        // A missing key reads as 0, so use capConfigured to tell "cap 0" apart from "no cap set".
        return config.m_128451_("Cap_" + i);
    }

    /** Whether the player configured a cap at all for slot {@code i}. */
    public static boolean capConfigured(int i) {
        return config.m_128441_("Cap_" + i);
    }

    /** Per-spell interrupt flag (Int_i); unconfigured defaults to {@code true}. */
    public static boolean getInterrupt(int i) {
        // A missing Int_i counts as true; only a stored value of 0 or less turns interrupt off.
        return !config.m_128441_("Int_" + i) || config.m_128445_("Int_" + i) > 0;
    }

    /** Whether a sustain toggle was explicitly written for slot {@code i} (Sus_i present). */
    public static boolean sustainConfigured(int i) {
        return config.m_128441_("Sus_" + i);
    }

    /** Raw sustain toggle for slot {@code i} (Sus_i>0 ON). Only meaningful when configured. */
    public static boolean getSustainExplicit(int i) {
        return config.m_128445_("Sus_" + i) > 0;
    }

    /** Per-spell staff-assist hand index (Staff_i) clamped to 0..2. */
    public static int getStaffIndex(int i) {
        // Out-of-range stored values are clamped, for example 5 gives 2 and -3 gives 0.
        return Math.max(0, Math.min(config.m_128445_("Staff_" + i), 2));
    }

    /**
     * Whether slot {@code i} holds a non-empty item in the {@code Items} list.
     * Robust against a short list — returns false rather than throwing.
     */
    public static boolean hasSpell(int i) {
        if (!config.m_128441_("Items")) {
            return false;
        }
        // 10 = compound tag type
        ListTag items = config.m_128437_("Items", 10);
        // Prevents reading past the end of a list shorter than the slot count.
        if (i >= items.size()) {
            return false;
        }
        CompoundTag itemTag = items.m_128728_(i);
        return !ItemStackReader.isEmpty(itemTag);
    }

    /** Checks a serialized item tag for emptiness without building an ItemStack. */
    private static final class ItemStackReader {
        static boolean isEmpty(CompoundTag itemTag) {
            // 8 = string tag type
            return itemTag.m_128456_() || !itemTag.m_128425_("id", 8);
        }
    }

}
