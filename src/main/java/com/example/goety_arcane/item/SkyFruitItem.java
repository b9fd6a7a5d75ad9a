package com.example.goety_arcane.item;

import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;

/** Sky Fruit: a fruit that can be eaten even when full. */
public class SkyFruitItem extends Item {
    public SkyFruitItem() {
        // Uncommon rarity. No stack size is set here, unlike the single-item scroll.
        super(new Item.Properties().m_41497_(Rarity.UNCOMMON)
                .m_41489_(new FoodProperties.Builder().m_38760_(4).m_38758_(0.6F).m_38765_().m_38767_()));
    }
}
