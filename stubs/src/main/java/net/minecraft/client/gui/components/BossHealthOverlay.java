// Stand-in for the game's BossHealthOverlay: the boss bars the server shows this client, drawn each frame through the
// Forge BossEventProgress event (a cancelled event skips the plain bar).
package net.minecraft.client.gui.components;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraftforge.client.event.CustomizeGuiOverlayEvent;
import net.minecraftforge.common.MinecraftForge;

public class BossHealthOverlay {
    private final Minecraft minecraft;
    /** events */
    final Map<UUID, LerpingBossEvent> f_93699_ = new LinkedHashMap<>();

    public BossHealthOverlay(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /**
     * The server shows (present) or hides a boss bar for a player; bars for the client's own player reach this
     * overlay, as the boss event packets would.
     */
    public static void hostUpdate(ServerPlayer player, BossEvent event, boolean present) {
        Minecraft mc = Minecraft.m_91087_();
        if (player == null || player != mc.serverPlayer()) return;
        Map<UUID, LerpingBossEvent> events = mc.bossOverlay().f_93699_;
        if (present) {
            events.computeIfAbsent(event.m_18860_(), id -> new LerpingBossEvent(event));
        } else {
            events.remove(event.m_18860_());
        }
    }

    /** reset() */
    public void m_93703_() {
        f_93699_.clear();
    }

    /** render(graphics) */
    public void m_280652_(GuiGraphics g) {
        if (f_93699_.isEmpty()) return;
        int width = g.m_280182_();
        int y = 12;
        for (LerpingBossEvent event : f_93699_.values()) {
            int x = width / 2 - 91;
            int increment = 10 + minecraft.f_91062_.f_92710_;
            CustomizeGuiOverlayEvent.BossEventProgress e =
                    new CustomizeGuiOverlayEvent.BossEventProgress(g, minecraft.m_91296_(), event, x, y, increment);
            if (!MinecraftForge.EVENT_BUS.post(e)) {
                // The game draws textured bars in the bar's colour and overlay; these two flat
                // fills ignore both.
                g.m_280509_(x, y, x + 182, y + 5, 0xFF303030);
                g.m_280509_(x, y, x + (int) (event.m_142717_() * 183.0F), y + 5, 0xFFE0E0E0);
                g.m_280653_(minecraft.f_91062_, event.m_18861_(), width / 2, y - 9, 0xFFFFFF);
            }
            y += e.getIncrement();
            if (y >= g.m_280206_() / 3) break;
        }
    }
}
