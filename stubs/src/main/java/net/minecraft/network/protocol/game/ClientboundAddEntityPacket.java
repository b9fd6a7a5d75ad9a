// Stand-in for Minecraft's ClientboundAddEntityPacket: the id, UUID and position of an entity to spawn on clients (plain data).
package net.minecraft.network.protocol.game;

import java.util.UUID;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public class ClientboundAddEntityPacket implements Packet<ClientGamePacketListener> {
    private final int id;
    private final UUID uuid;
    private final double x, y, z;

    /**
     * No type, rotation or velocity, unlike the game's.
     */
    public ClientboundAddEntityPacket(Entity entity) {
        this.id = entity.m_19879_();
        this.uuid = entity.m_20148_();
        this.x = entity.m_20185_();
        this.y = entity.m_20186_();
        this.z = entity.m_20189_();
    }


    @Override public String toString() { return "AddEntity[" + id + " " + uuid + " at " + x + ", " + y + ", " + z + "]"; }
}
