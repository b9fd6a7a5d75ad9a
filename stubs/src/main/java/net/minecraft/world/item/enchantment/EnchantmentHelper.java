// Stand-in for Minecraft's EnchantmentHelper: reads and writes the "Enchantments" list of an ItemStack.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class EnchantmentHelper {
    /** storeEnchantment */
    public static CompoundTag m_182443_(@Nullable ResourceLocation id, int level) {
        CompoundTag t = new CompoundTag();
        t.m_128359_("id", String.valueOf(id));
        t.m_128376_("lvl", (short) level);
        return t;
    }

    /** getEnchantmentLevel(CompoundTag) */
    public static int m_182438_(CompoundTag tag) { return Math.max(0, Math.min(255, tag.m_128451_("lvl"))); }

    /** getEnchantmentId(CompoundTag) */
    @Nullable
    public static ResourceLocation m_182446_(CompoundTag tag) { return ResourceLocation.m_135820_(tag.m_128461_("id")); }

    /** getEnchantmentId(Enchantment) */
    @Nullable
    public static ResourceLocation m_182432_(Enchantment enchantment) { return ForgeRegistries.ENCHANTMENTS.getKey(enchantment); }

    /** getItemEnchantmentLevel */
    public static int m_44843_(Enchantment enchantment, ItemStack stack) {
        if (stack.m_41619_()) return 0;
        ResourceLocation id = m_182432_(enchantment);
        ListTag list = stack.m_41785_();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.m_128728_(i);
            ResourceLocation got = m_182446_(t);
            if (got != null && got.equals(id)) return m_182438_(t);
        }
        return 0;
    }

    /** getEnchantments */
    public static Map<Enchantment, Integer> m_44831_(ItemStack stack) {
        Map<Enchantment, Integer> out = new LinkedHashMap<>();
        // Reads only the Enchantments list, while Minecraft reads an enchanted book's
        // StoredEnchantments list instead.
        ListTag list = stack.m_41785_();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.m_128728_(i);
            ResourceLocation id = m_182446_(t);
            Enchantment e = id == null ? null : ForgeRegistries.ENCHANTMENTS.getValue(id);
            if (e != null) out.put(e, m_182438_(t));
        }
        return out;
    }

    /** setEnchantments */
    public static void m_44865_(Map<Enchantment, Integer> enchantments, ItemStack stack) {
        ListTag list = new ListTag();
        for (Map.Entry<Enchantment, Integer> e : enchantments.entrySet()) {
            if (e.getValue() > 0) list.add(m_182443_(m_182432_(e.getKey()), e.getValue()));
        }
        // Writes the Enchantments list for every item, enchanted books included, while Minecraft
        // stores a book's enchantments in its StoredEnchantments list.
        if (list.isEmpty()) stack.m_41749_("Enchantments");
        else stack.m_41784_().m_128365_("Enchantments", list);
    }

    /** getEnchantmentLevel(Enchantment, LivingEntity): the highest level over the slots it works in. */
    public static int m_44836_(Enchantment enchantment, LivingEntity entity) {
        int best = 0;
        for (EquipmentSlot slot : enchantment.slots()) {
            best = Math.max(best, m_44843_(enchantment, entity.m_6844_(slot)));
        }
        return best;
    }
}
