// Stand-in for the game's ArmedModel: a marker for models that hold items (plain, hand poses are not computed).
package net.minecraft.client.model;

/**
 * The game's interface requires translateToHand; this one declares none.
 */
public interface ArmedModel {
}
