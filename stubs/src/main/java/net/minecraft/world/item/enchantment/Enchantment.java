// Stand-in for Minecraft's Enchantment: only the members this mod calls.
package net.minecraft.world.item.enchantment;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class Enchantment {
    private final EquipmentSlot[] slots;
    private final Enchantment.Rarity rarity;
    public final EnchantmentCategory f_44672_;
    private final int maxLevel;

    protected Enchantment(Enchantment.Rarity rarity, EnchantmentCategory category, EquipmentSlot[] slots) {
        this(rarity, category, slots, 1);
    }

    Enchantment(Enchantment.Rarity rarity, EnchantmentCategory category, EquipmentSlot[] slots, int maxLevel) {
        this.rarity = rarity;
        this.f_44672_ = category;
        this.slots = slots;
        this.maxLevel = maxLevel;
    }

    /** getRarity */
    public Enchantment.Rarity m_44699_() { return rarity; }
    /** getMinLevel */
    public int m_44702_() { return 1; }
    /** getMaxLevel */
    public int m_6586_() { return maxLevel; }
    /** slots this enchantment works in */
    public EquipmentSlot[] slots() { return slots; }
    /** canEnchant */
    public boolean m_6081_(ItemStack stack) { return stack.m_41720_().canApplyAtEnchantingTable(stack, this); }
    /** isCurse */
    public boolean m_6589_() { return false; }

    /** getDescriptionId */
    public String m_44704_() {
        ResourceLocation key = ForgeRegistries.ENCHANTMENTS.getKey(this);
        return key == null ? "enchantment.unregistered" : "enchantment." + key.m_135827_() + "." + key.m_135815_();
    }

    /** getFullname */
    public Component m_44700_(int level) {
        // Gives a plain literal with the level as digits, while Minecraft translates the level
        // key, which English shows as Roman numerals, and colours the name red for curses and gray
        // otherwise.
        return Component.m_237113_(Component.m_237115_(m_44704_()).getString() + (level == 1 && m_6586_() == 1 ? "" : " " + level));
    }

    @Override
    public String toString() {
        ResourceLocation key = ForgeRegistries.ENCHANTMENTS.getKey(this);
        return key == null ? getClass().getSimpleName() : key.toString();
    }

    public enum Rarity {
        COMMON(10), UNCOMMON(5), RARE(2), VERY_RARE(1);

        private final int weight;

        Rarity(int weight) { this.weight = weight; }

        /** getWeight */
        public int m_44716_() { return weight; }
    }
}
