/*
 * Holds this mod's weapon tiers as enum constants that implement the game's Tier interface. Each
 * constant stores its five constructor values, and each getter returns one of them unchanged.
 */
package com.example.goety_arcane.item;

import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;

/** Tool tiers of this mod's weapons. */
public enum AegisTiers implements Tier {
    /** The Spasms Dagger's tier: iron-like durability and speed, 4 bonus damage. */
    SPASMS(2, 640, 7.0F, 4.0F, 16);

    private final int level;
    private final int uses;
    private final float speed;
    private final float damage;
    private final int enchantmentValue;

    /**
     * The arguments go in the order level, uses, speed, damage, enchantability. So SPASMS is level
     * 2, 640 uses, speed 7, 4 bonus damage and enchantability 16.
     */
    AegisTiers(int level, int uses, float speed, float damage, int enchantmentValue) {
        this.level = level;
        this.uses = uses;
        this.speed = speed;
        this.damage = damage;
        this.enchantmentValue = enchantmentValue;
    }

    public int m_6609_() {
        return this.uses;
    }

    public float m_6624_() {
        return this.speed;
    }

    public float m_6631_() {
        return this.damage;
    }

    public int m_6604_() {
        return this.level;
    }

    public int m_6601_() {
        return this.enchantmentValue;
    }

    /**
     * The empty ingredient means no item can repair weapons of this tier.
     */
    public Ingredient m_6282_() {
        return Ingredient.f_43901_;
    }
}
