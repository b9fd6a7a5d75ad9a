package com.example.goety_arcane.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;

/** Storm Favored Kernel: the Storm Boss's drop in its power form. */
public class StormFavoredKernelItem extends Item {
    public StormFavoredKernelItem() {
        // Only the rarity is set. The item has no behavior of its own.
        super(new Item.Properties().m_41497_(Rarity.EPIC));
    }
}
