// Stand-in for the game's MenuScreens: screen constructors kept in a map by menu type, used when a menu opens on the client.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    /** register(type, constructor) */
    public static <M extends AbstractContainerMenu, U extends Screen> void m_96206_(MenuType<? extends M> type,
            ScreenConstructor<M, U> constructor) {
        if (SCREENS.put(type, constructor) != null) {
            throw new IllegalStateException("Duplicate registration for " + type);
        }
    }

    /** Whether a screen is registered for the menu type. */
    public static boolean isRegistered(MenuType<?> type) {
        return SCREENS.containsKey(type);
    }

    /**
     * The client side of opening a menu (what the open-screen packet does): the registered screen is built for the
     * client's copy of the menu and shown. Returns false when no screen is registered for the type.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static boolean hostOpen(MenuType<?> type, AbstractContainerMenu clientMenu, Component title) {
        ScreenConstructor constructor = SCREENS.get(type);
        Minecraft mc = Minecraft.m_91087_();
        if (constructor == null || mc.f_91074_ == null) return false;
        mc.hostSetOpenMenu(clientMenu);
        mc.syncOpenMenu();
        Screen screen = constructor.m_96214_(clientMenu, mc.f_91074_.m_150109_(), title);
        mc.m_91152_(screen);
        return true;
    }

    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        /** create(menu, inventory, title) */
        U m_96214_(T menu, Inventory inventory, Component title);
    }
}
