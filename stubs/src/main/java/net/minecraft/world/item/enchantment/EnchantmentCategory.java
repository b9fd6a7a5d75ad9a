// Stand-in for Minecraft's EnchantmentCategory: which items an enchantment fits.
package net.minecraft.world.item.enchantment;

import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.item.Vanishable;

public enum EnchantmentCategory {
    ARMOR, ARMOR_FEET, ARMOR_LEGS, ARMOR_CHEST, ARMOR_HEAD, WEAPON, DIGGER, FISHING_ROD, TRIDENT, BREAKABLE, BOW, WEARABLE, CROSSBOW, VANISHABLE;

    /** canEnchant */
    public boolean m_7454_(Item item) {
        return switch (this) {
            // WEARABLE takes only armour here, while Minecraft accepts any wearable item.
            case ARMOR, WEARABLE -> item instanceof ArmorItem;
            case ARMOR_FEET -> item instanceof ArmorItem a && a.m_266204_() == ArmorItem.Type.BOOTS;
            case ARMOR_LEGS -> item instanceof ArmorItem a && a.m_266204_() == ArmorItem.Type.LEGGINGS;
            case ARMOR_CHEST -> item instanceof ArmorItem a && a.m_266204_() == ArmorItem.Type.CHESTPLATE;
            case ARMOR_HEAD -> item instanceof ArmorItem a && a.m_266204_() == ArmorItem.Type.HELMET;
            case WEAPON -> item instanceof SwordItem;
            case DIGGER -> item instanceof TieredItem && !(item instanceof SwordItem);
            case BREAKABLE -> item.m_41465_();
            case BOW -> item instanceof BowItem;
            case VANISHABLE -> item instanceof Vanishable || item.m_41465_();
            // FISHING_ROD, TRIDENT and CROSSBOW match nothing here, while Minecraft matches
            // fishing rods, tridents and crossbows.
            default -> false;
        };
    }
}
