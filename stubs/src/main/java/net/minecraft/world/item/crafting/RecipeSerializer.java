// Stand-in for Minecraft's RecipeSerializer: only its type is used here.
package net.minecraft.world.item.crafting;

public interface RecipeSerializer<T> {
}
