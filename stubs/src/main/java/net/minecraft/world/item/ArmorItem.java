// Stand-in for Minecraft's ArmorItem: armour and toughness modifiers for its slot; a right click puts it on.
package net.minecraft.world.item;

import java.util.UUID;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class ArmorItem extends Item {
    private static final UUID[] MODIFIER_UUIDS = {
            UUID.fromString("2AD3F246-FEE1-4E67-B886-69FD380BB150"),
            UUID.fromString("9F3D476D-C118-4544-8365-64846904B48E"),
            UUID.fromString("D8499B04-0E66-4726-AB29-64469D734E0D"),
            UUID.fromString("845DB27C-C624-495F-8C9F-6020A9A58B6B")};

    protected final ArmorItem.Type f_265916_;
    protected final ArmorMaterial f_40378_;
    private final int defense;
    private final float toughness;
    private final Multimap<Attribute, AttributeModifier> defaultModifiers;

    public ArmorItem(ArmorMaterial material, ArmorItem.Type type, Item.Properties properties) {
        super(properties.m_41499_(material.m_266425_(type)));
        this.f_40378_ = material;
        this.f_265916_ = type;
        this.defense = material.m_7366_(type);
        this.toughness = material.m_6651_();
        UUID uuid = MODIFIER_UUIDS[type.ordinal()];
        ImmutableMultimap.Builder<Attribute, AttributeModifier> b = ImmutableMultimap.builder();
        b.put(Attributes.f_22284_, new AttributeModifier(uuid, "Armor modifier", defense, AttributeModifier.Operation.ADDITION));
        b.put(Attributes.f_22285_, new AttributeModifier(uuid, "Armor toughness", toughness, AttributeModifier.Operation.ADDITION));
        // Minecraft also adds a knockback-resistance modifier when the material's value is above
        // zero; this stub gives only armour and toughness, so netherite pieces here add no
        // knockback resistance.
        this.defaultModifiers = b.build();
    }

    /** getType */
    public ArmorItem.Type m_266204_() { return f_265916_; }
    /** getEquipmentSlot */
    public EquipmentSlot m_40402_() { return f_265916_.m_266308_(); }
    /** getMaterial */
    public ArmorMaterial m_40401_() { return f_40378_; }
    /** getDefense */
    public int m_40404_() { return defense; }
    /** getToughness */
    public float m_40405_() { return toughness; }

    /** use: puts the armour on, swapping with what is worn in its slot. */
    @Override
    public net.minecraft.world.InteractionResultHolder<ItemStack> m_7203_(net.minecraft.world.level.Level level,
            net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
        // Minecraft refuses the swap when the worn piece has the binding curse or equals the held
        // one, and counts the use as a statistic; this stub always swaps.
        ItemStack held = player.m_21120_(hand);
        ItemStack worn = player.m_6844_(m_40402_()).m_41777_();
        player.m_8061_(m_40402_(), held.m_41777_());
        return net.minecraft.world.InteractionResultHolder.m_19092_(worn, level.f_46443_);
    }

    @Override
    public int m_6473_() { return f_40378_.m_6646_(); }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        return slot == m_40402_() ? defaultModifiers : super.m_7167_(slot);
    }

    public enum Type {
        HELMET(EquipmentSlot.HEAD, "helmet"),
        CHESTPLATE(EquipmentSlot.CHEST, "chestplate"),
        LEGGINGS(EquipmentSlot.LEGS, "leggings"),
        BOOTS(EquipmentSlot.FEET, "boots");

        private final EquipmentSlot slot;
        private final String name;

        Type(EquipmentSlot slot, String name) {
            this.slot = slot;
            this.name = name;
        }

        /** getSlot */
        public EquipmentSlot m_266308_() { return slot; }
        /** getName */
        public String m_266355_() { return name; }
    }
}
