// Stand-in for Minecraft's Packet: a message to a packet listener (plain: no connection here).
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

/**
 * Has no write or handle, unlike the game's Packet.
 */
public interface Packet<T extends PacketListener> {
}
