// Stand-in for Minecraft's ArmorMaterial: only what ArmorItem reads.
package net.minecraft.world.item;

public interface ArmorMaterial {
    /** getDurabilityForType */
    int m_266425_(ArmorItem.Type type);
    /** getDefenseForType */
    int m_7366_(ArmorItem.Type type);
    /** getEnchantmentValue */
    int m_6646_();
    /** getName */
    String m_6082_();
    /** getToughness */
    float m_6651_();
    /** getKnockbackResistance */
    float m_6649_();
}
