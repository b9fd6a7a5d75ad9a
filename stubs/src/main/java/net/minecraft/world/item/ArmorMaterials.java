// Stand-in for Minecraft's ArmorMaterials: the vanilla armour materials' numbers.
package net.minecraft.world.item;

/**
 * Unlike Minecraft's materials, these carry no equip sound and no repair ingredient, so nothing
 * here says what repairs each armour.
 */
public enum ArmorMaterials implements ArmorMaterial {
    LEATHER("leather", 5, new int[]{1, 2, 3, 1}, 15, 0.0F, 0.0F),
    CHAIN("chainmail", 15, new int[]{1, 4, 5, 2}, 12, 0.0F, 0.0F),
    IRON("iron", 15, new int[]{2, 5, 6, 2}, 9, 0.0F, 0.0F),
    GOLD("gold", 7, new int[]{1, 3, 5, 2}, 25, 0.0F, 0.0F),
    DIAMOND("diamond", 33, new int[]{3, 6, 8, 3}, 10, 2.0F, 0.0F),
    TURTLE("turtle", 25, new int[]{2, 5, 6, 2}, 9, 0.0F, 0.0F),
    NETHERITE("netherite", 37, new int[]{3, 6, 8, 3}, 15, 3.0F, 0.1F);

    /** Base durability per type, in HELMET, CHESTPLATE, LEGGINGS, BOOTS order. */
    private static final int[] HEALTH = {11, 16, 15, 13};

    private final String name;
    private final int durabilityMultiplier;
    /** Defense in BOOTS, LEGGINGS, CHESTPLATE, HELMET order. */
    private final int[] defense;
    private final int enchantmentValue;
    private final float toughness;
    private final float knockbackResistance;

    ArmorMaterials(String name, int durabilityMultiplier, int[] defense, int enchantmentValue, float toughness, float knockbackResistance) {
        this.name = name;
        this.durabilityMultiplier = durabilityMultiplier;
        this.defense = defense;
        this.enchantmentValue = enchantmentValue;
        this.toughness = toughness;
        this.knockbackResistance = knockbackResistance;
    }

    @Override public int m_266425_(ArmorItem.Type type) { return HEALTH[type.ordinal()] * durabilityMultiplier; }
    @Override public int m_7366_(ArmorItem.Type type) { return defense[3 - type.ordinal()]; }
    @Override public int m_6646_() { return enchantmentValue; }
    @Override public String m_6082_() { return name; }
    @Override public float m_6651_() { return toughness; }
    @Override public float m_6649_() { return knockbackResistance; }
}
