// Stand-in for the game's MultiPlayerGameMode: a container click is run on the server player's open menu (as the
// click packet would be handled), then the client's copy is synced.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** handleInventoryMouseClick(containerId, slotId, button, clickType, player) */
    public void m_171799_(int containerId, int slotId, int button, ClickType clickType, Player player) {
        ServerPlayer sp = minecraft.serverPlayer();
        if (sp == null) return;
        AbstractContainerMenu menu = sp.f_36096_;
        if (menu == null || menu.f_38840_ != containerId || !menu.m_6875_(sp)) return;
        menu.m_150399_(slotId, button, clickType, sp);
        menu.m_38946_();
        minecraft.syncOpenMenu();
    }
}
