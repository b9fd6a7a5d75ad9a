// Stand-in for Minecraft's PacketListener: the receiver side of packets (plain: no connection here).
package net.minecraft.network;

/**
 * Declares no methods, unlike the game's packet listener.
 */
public interface PacketListener {
}
