// Stand-in for Minecraft's ServerPlayer: the server, the connection, its server level, menus and moving between levels.
package net.minecraft.server.level;

import java.util.OptionalInt;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;

public class ServerPlayer extends Player {
    /** The server (the first commit reads it by this plain name). */
    public final MinecraftServer server;
    /** connection */
    public ServerGamePacketListenerImpl f_8906_;
    private int f_8940_;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, BlockPos.f_121853_, 0.0F, name);
        this.server = server;
        this.f_8906_ = new ServerGamePacketListenerImpl(server, this);
    }

    /** serverLevel */
    public ServerLevel m_284548_() {
        return (ServerLevel) this.m_9236_();
    }

    /** getServer */
    public MinecraftServer m_20194_() {
        return this.server;
    }

    /** nextContainerCounter */
    public void m_9217_() {
        this.f_8940_ = this.f_8940_ % 100 + 1;
    }

    /** openMenu: closes what is open, builds the provider's menu with the next container id and keeps it open. */
    @Override
    public OptionalInt m_5893_(MenuProvider provider) {
        if (provider == null) {
            return OptionalInt.empty();
        }
        if (this.f_36096_ != null) {
            this.m_6915_();
        }
        this.m_9217_();
        AbstractContainerMenu menu = provider.m_7208_(this.f_8940_, this.m_150109_(), this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        // The game also sends an open-screen packet and Forge posts a container-open event;
        // neither happens here.
        this.f_36096_ = menu;
        return OptionalInt.of(this.f_8940_);
    }

    /**
     * teleportTo(level, x, y, z, yRot, xRot): within the same level a plain move; to another level
     * the player leaves the old one (Forge's travel event may cancel) and joins the new one.
     */
    public void m_8999_(ServerLevel target, double x, double y, double z, float yRot, float xRot) {
        if (target == this.m_9236_()) {
            this.m_7678_(x, y, z, yRot, xRot);
            this.m_20256_(Vec3.f_82478_);
            return;
        }
        if (MinecraftForge.EVENT_BUS.post(new EntityTravelToDimensionEvent(this, target.m_46472_()))) {
            return;
        }
        ServerLevel from = this.m_284548_();
        if (this.f_36096_ != null) {
            this.m_6915_();
        }
        from.m_143261_(this, Entity.RemovalReason.CHANGED_DIMENSION);
        this.m_146912_();
        this.m_284535_(target);
        this.m_7678_(x, y, z, yRot, xRot);
        this.m_20256_(Vec3.f_82478_);
        target.m_8834_(this);
    }

    /** Plain-name alias of m_8999_ (event/TrialBattleHandler). */
    public void teleportTo(ServerLevel target, double x, double y, double z, float yRot, float xRot) {
        this.m_8999_(target, x, y, z, yRot, xRot);
    }
}
