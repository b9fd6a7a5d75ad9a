// Stand-in for Minecraft's Vanishable marker interface.
package net.minecraft.world.item;

public interface Vanishable {
}
