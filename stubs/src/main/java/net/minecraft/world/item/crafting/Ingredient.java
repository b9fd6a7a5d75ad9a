// Stand-in for Minecraft's Ingredient: only the empty ingredient is used here.
package net.minecraft.world.item.crafting;

public class Ingredient {
    /** EMPTY: matches no item. */
    public static final Ingredient f_43901_ = new Ingredient();
}
