// Stand-in for Forge's NetworkHooks: opening menus with extra data, entity spawn packets, and the hooks to this process's client.
package net.minecraftforge.network;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.function.Consumer;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class NetworkHooks {
    /**
     * The server-side player of this process's client (the sender of client-to-server messages and the
     * receiver of server-to-client ones): the one the client was attached to (Minecraft.hostAttach).
     * When it gives null, server-to-client messages reach the client when they name one player.
     */
    public static volatile Supplier<ServerPlayer> clientPlayer = () -> Minecraft.m_91087_().serverPlayer();

    /** Host hooks: where handlers' enqueueWork runs on the server and on the client side (default: at once). */
    public static volatile Executor serverExecutor = Runnable::run;
    public static volatile Executor clientExecutor = Runnable::run;

    private static int nextContainerId;
    private static final Map<ServerPlayer, AbstractContainerMenu> OPENED = Collections.synchronizedMap(new WeakHashMap<>());

    private NetworkHooks() {
    }

    public static Packet<ClientGamePacketListener> getEntitySpawningPacket(Entity entity) {
        return new ClientboundAddEntityPacket(entity);
    }

    public static void openScreen(ServerPlayer player, MenuProvider containerSupplier) {
        openScreen(player, containerSupplier, buf -> { });
    }

    /**
     * Server side: closes a menu this opened before, creates the new one through the provider, makes
     * it the player's open menu and writes the extra data. Client side: builds the client's menu from
     * those bytes with the type's factory and opens the screen registered for the type (MenuScreens).
     */
    public static void openScreen(ServerPlayer player, MenuProvider containerSupplier, Consumer<FriendlyByteBuf> extraDataWriter) {
        AbstractContainerMenu open = player.f_36096_;
        // Forge closes any menu other than the inventory; this closes only one that it opened.
        if (open != null && open == OPENED.get(player)) {
            open.m_6877_(player); // a menu this class opened is still open: close it first
        }
        int id;
        synchronized (NetworkHooks.class) {
            // One count for all players together, 1 to 100 and then 1 again; Forge counts per
            // player.
            nextContainerId = nextContainerId % 100 + 1;
            id = nextContainerId;
        }
        AbstractContainerMenu menu = containerSupplier.m_7208_(id, player.m_150109_(), player);
        if (menu == null) return;
        player.f_36096_ = menu;
        OPENED.put(player, menu);

        FriendlyByteBuf out = new FriendlyByteBuf(Unpooled.buffer());
        extraDataWriter.accept(out);
        // No 32600-byte cap on the extra data, unlike Forge.
        byte[] wire = new byte[out.readableBytes()];
        out.readBytes(wire);

        // client side: its copy of the menu, built by the type's factory from the bytes, and the screen
        MenuType<?> type = menu.m_6772_();
        if (type == null) return;
        Component title = containerSupplier.m_5446_();
        clientExecutor.execute(() -> {
            AbstractContainerMenu clientMenu = type.create(id, player.m_150109_(), new FriendlyByteBuf(Unpooled.wrappedBuffer(wire)));
            MenuScreens.hostOpen(type, clientMenu, title);
        });
    }
}
