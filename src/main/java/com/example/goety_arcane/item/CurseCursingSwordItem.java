package com.example.goety_arcane.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;

/**
 * Sword of Cursing. Its on-hit outcomes (extend, amplify, purify, collapse) live in ModEvents,
 * which checks for this class on the attacker's main hand.
 */
public class CurseCursingSwordItem extends SwordItem {
    public CurseCursingSwordItem() {
        // Attack damage is 1 + 3 + netherite's 4 = 8. Speed 4 − 2.4 gives 1.6 swings per second.
        super(Tiers.NETHERITE, 3, -2.4F, new Item.Properties().m_41497_(Rarity.EPIC));
    }
}
