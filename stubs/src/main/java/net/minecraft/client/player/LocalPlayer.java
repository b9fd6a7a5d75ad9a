// Stand-in for the game's LocalPlayer: the client's player, mirroring the server player of this single-player
// process: same id and UUID, the same Inventory, and position, rotation, health and item use copied each client tick.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class LocalPlayer extends AbstractClientPlayer {
    private final Minecraft minecraft;
    private final ServerPlayer server;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, ServerPlayer server) {
        super(level, server);
        this.minecraft = minecraft;
        this.server = server;
        this.m_20234_(server.m_19879_());
        this.m_20084_(server.m_20148_());
    }

    /** The server player this client player mirrors. */
    public ServerPlayer server() { return server; }

    /** Copies the server player's position, rotation, body/head turn, health and tick count. */
    public void mirror() {
        m_7678_(server.m_20185_(), server.m_20186_(), server.m_20189_(), server.m_146908_(), server.m_146909_());
        f_19854_ = server.f_19854_;
        f_19855_ = server.f_19855_;
        f_19856_ = server.f_19856_;
        f_19859_ = server.f_19859_;
        f_19860_ = server.f_19860_;
        f_20883_ = server.f_20883_;
        f_20884_ = server.f_20884_;
        f_20885_ = server.f_20885_;
        f_19797_ = server.f_19797_;
        m_21153_(server.m_21223_());
    }

    @Override
    public Inventory m_150109_() { return server == null ? super.m_150109_() : server.m_150109_(); }

    @Override
    public boolean m_6117_() { return server == null ? super.m_6117_() : server.m_6117_(); }

    @Override
    public ItemStack m_21211_() { return server == null ? super.m_21211_() : server.m_21211_(); }

    @Override
    public int m_21212_() { return server == null ? super.m_21212_() : server.m_21212_(); }

    @Override
    public ItemStack m_21120_(InteractionHand hand) { return server == null ? super.m_21120_(hand) : server.m_21120_(hand); }

    @Override
    public boolean m_6144_() { return server == null ? super.m_6144_() : server.m_6144_(); }

    @Override
    public boolean m_5833_() { return server == null ? super.m_5833_() : server.m_5833_(); }

    /** closeContainer(): the server closes its menu (as the close packet does), then the screen closes. */
    @Override
    public void m_6915_() {
        server.m_6915_();
        minecraft.closeClientMenu();
    }
}
