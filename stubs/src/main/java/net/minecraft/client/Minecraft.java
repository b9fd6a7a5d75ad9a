// Stand-in for the game's Minecraft client, integrated with the server in one process: the local player mirrors the
// server player, the client level sees the server level's entities, one screen slot, key mappings, the client tick,
// and a recorded frame (world renderers called, HUD boss bars and the screen drawn as text lines).
package net.minecraft.client;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.BossHealthOverlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.sounds.MusicManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft {
    private static Minecraft instance;

    /** player */
    public LocalPlayer f_91074_;
    /** level */
    public ClientLevel f_91073_;
    /** gameMode */
    public MultiPlayerGameMode f_91072_;
    /** font */
    public final Font f_91062_ = new Font();
    /** options */
    public final Options f_91066_ = new Options();
    /** screen */
    public Screen f_91080_;

    private final SoundManager soundManager = new SoundManager();
    private final MusicManager musicManager = new MusicManager();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final BossHealthOverlay bossOverlay = new BossHealthOverlay(this);
    private final Camera camera = new Camera();
    private ServerPlayer serverPlayer;
    private AbstractContainerMenu openMenu;
    private float partialTick;
    /** The GUI-scaled window size (a 1920x1080 window at GUI scale 3). */
    private final int guiWidth = 640, guiHeight = 360;

    private Minecraft() { }

    /** getInstance() */
    public static Minecraft m_91087_() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    // ---- the game's own accessors ----

    /** getSoundManager() */
    public SoundManager m_91106_() { return soundManager; }

    /** getMusicManager() */
    public MusicManager m_91397_() { return musicManager; }

    /** renderBuffers() */
    public RenderBuffers m_91269_() { return renderBuffers; }

    /** getEntityRenderDispatcher() */
    public EntityRenderDispatcher m_91290_() { return entityRenderDispatcher; }

    /** getFrameTime(): the partial tick of the frame being drawn. */
    public float m_91296_() { return partialTick; }

    /** setScreen(screen): the old screen is removed, the new one initialised at the window size. */
    public void m_91152_(Screen screen) {
        Screen old = f_91080_;
        if (old != null && old != screen) old.m_7861_();
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, guiWidth, guiHeight);
    }

    public BossHealthOverlay bossOverlay() { return bossOverlay; }

    public ServerPlayer serverPlayer() { return serverPlayer; }

    // ---- hooks the stand-in host calls ----

    /** Attaches the logged-in server player: the client level and local player are built to mirror it. */
    public static void hostAttach(ServerPlayer player) {
        Minecraft mc = m_91087_();
        mc.serverPlayer = player;
        mc.f_91073_ = new ClientLevel(player.m_9236_());
        mc.f_91074_ = new LocalPlayer(mc, mc.f_91073_, player);
        mc.f_91072_ = new MultiPlayerGameMode(mc);
        mc.f_91074_.mirror();
    }

    /** Logs the client out: the Forge logging-out event is posted and the client world dropped. */
    public static void hostLogout() {
        Minecraft mc = m_91087_();
        if (mc.f_91074_ == null) return;
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        mc.m_91152_(null);
        mc.f_91074_ = null;
        mc.f_91073_ = null;
        mc.f_91072_ = null;
        mc.serverPlayer = null;
    }

    /** Adds a key mapping to the options (what RegisterKeyMappingsEvent.register does). */
    public static void hostRegisterKeyMapping(KeyMapping mapping) {
        List<KeyMapping> list = m_91087_().f_91066_.keyMappings();
        if (!list.contains(mapping)) list.add(mapping);
    }

    /** One client tick: ClientTickEvent START, the local player and open menu follow the server, sounds tick, END. */
    public static void hostTick() {
        Minecraft mc = m_91087_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (mc.serverPlayer != null) {
            if (mc.serverPlayer.m_9236_() != mc.f_91073_.server()) {
                mc.f_91073_ = new ClientLevel(mc.serverPlayer.m_9236_());
                mc.f_91074_.m_284535_(mc.f_91073_);
            }
            mc.f_91074_.mirror();
            mc.syncOpenMenu();
        }
        mc.soundManager.m_120389_(mc.f_91080_ != null && mc.f_91080_.m_7043_());
        while (mc.f_91066_.keyTogglePerspective.m_90859_()) mc.f_91066_.setCameraType(mc.f_91066_.m_92176_().cycle());
        mc.f_91066_.keyTogglePerspective.m_7249_(false);
        for (KeyMapping k : mc.f_91066_.keyMappings()) k.m_7249_(false);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /**
     * A key pressed by the person at the host, by mapping name (e.g. key.goety_arcane.storm_diadem or storm_diadem).
     * With a screen open the screen gets the key first, and in-game mappings do not fire. Returns false when no
     * mapping has that name.
     */
    public static boolean hostKey(String name) {
        Minecraft mc = m_91087_();
        List<KeyMapping> keys = new ArrayList<>(mc.f_91066_.keyMappings());
        keys.add(mc.f_91066_.keyTogglePerspective);
        for (KeyMapping k : keys) {
            String n = k.m_90860_();
            if (n.equals(name) || n.endsWith("." + name)) {
                if (mc.f_91080_ != null) {
                    mc.f_91080_.m_7933_(k.keyCode(), 0, 0);
                    if (k.context() == KeyConflictContext.IN_GAME) return true;
                }
                k.click();
                return true;
            }
        }
        return false;
    }

    /** Client copy of the open menu (set when a menu screen opens). */
    public void hostSetOpenMenu(AbstractContainerMenu menu) { this.openMenu = menu; }

    /** Brings the client's copy of the open menu in line with the server menu (what the container packets do). */
    public void syncOpenMenu() {
        if (openMenu == null || serverPlayer == null) return;
        AbstractContainerMenu server = serverPlayer.f_36096_;
        if (server == openMenu) return;
        if (server == null || server.f_38840_ != openMenu.f_38840_) {
            // The server closed the menu: the client screen closes too.
            closeClientMenu();
            return;
        }
        int n = Math.min(server.f_38839_.size(), openMenu.f_38839_.size());
        for (int i = 0; i < n; i++) {
            ItemStack s = server.f_38839_.get(i).m_7993_();
            Slot c = openMenu.f_38839_.get(i);
            if (!ItemStack.m_41728_(c.m_7993_(), s)) c.m_5852_(s.m_41777_());
        }
        if (!ItemStack.m_41728_(openMenu.m_142621_(), server.m_142621_())) openMenu.m_142503_(server.m_142621_().m_41777_());
    }

    /** The server has closed the menu: the client copy holds nothing any more and its screen closes. */
    public void closeClientMenu() {
        if (openMenu != null) openMenu.m_142503_(ItemStack.f_41583_);
        openMenu = null;
        m_91152_(null);
    }

    private Screen screenOrNull() { return f_91080_; }

    /** A mouse click on the open screen (press then release). */
    public static boolean hostClick(double x, double y, int button) {
        Screen s = m_91087_().screenOrNull();
        if (s == null) return false;
        boolean handled = s.m_6375_(x, y, button);
        s.m_6348_(x, y, button);
        m_91087_().syncOpenMenu();
        return handled;
    }

    /** A drag on the open screen: press at the start, drag in steps, release at the end. */
    public static boolean hostDrag(double x1, double y1, double x2, double y2, int button) {
        Screen s = m_91087_().screenOrNull();
        if (s == null) return false;
        s.m_6375_(x1, y1, button);
        int steps = 4;
        double px = x1, py = y1;
        for (int i = 1; i <= steps; i++) {
            double nx = x1 + (x2 - x1) * i / steps, ny = y1 + (y2 - y1) * i / steps;
            s.m_7979_(nx, ny, button, nx - px, ny - py);
            px = nx;
            py = ny;
        }
        boolean handled = s.m_6348_(x2, y2, button);
        m_91087_().syncOpenMenu();
        return handled;
    }

    /** A wheel scroll on the open screen. */
    public static boolean hostScroll(double x, double y, double delta) {
        Screen s = m_91087_().screenOrNull();
        return s != null && s.m_6050_(x, y, delta);
    }

    /** Text typed into the open screen, one character at a time. */
    public static void hostType(String text) {
        Screen s = m_91087_().screenOrNull();
        if (s == null) return;
        for (char c : text.toCharArray()) {
            if (m_91087_().screenOrNull() != s) return;
            s.m_5534_(c, 0);
        }
    }

    /** A key code pressed on the open screen (GLFW codes: 256 escape, 259 backspace, 257 enter...). */
    public static boolean hostPress(int keyCode) {
        Screen s = m_91087_().screenOrNull();
        return s != null && s.m_7933_(keyCode, 0, 0);
    }

    /** Closes the open screen as the escape key does. */
    public static void hostCloseScreen() {
        Screen s = m_91087_().screenOrNull();
        if (s != null) s.m_7379_();
    }

    /** The open screen drawn as text lines (mouse at x, y). */
    public static List<String> hostRenderScreen(int mouseX, int mouseY) {
        Minecraft mc = m_91087_();
        GuiGraphics g = new GuiGraphics(mc.guiWidth, mc.guiHeight);
        if (mc.f_91080_ == null) return g.lines();
        GuiGraphics.setActive(g);
        try {
            mc.f_91080_.m_88315_(g, mouseX, mouseY, mc.partialTick);
        } finally {
            GuiGraphics.setActive(null);
        }
        return g.lines();
    }

    /**
     * One frame: fog events, every entity of the client level through its renderer, the after-entities stage event,
     * then the HUD boss bars and the screen. Returns the recorded lines (world summary first).
     */
    public static List<String> hostRenderFrame(float partialTick) {
        Minecraft mc = m_91087_();
        mc.partialTick = partialTick;
        List<String> out = new ArrayList<>();
        if (mc.f_91074_ == null) return out;
        mc.camera.setup(mc.f_91074_, partialTick);
        FogRenderer.setupFog(mc.camera, FogRenderer.FogMode.FOG_TERRAIN, 192.0F, partialTick);
        out.add(FogRenderer.describe());
        PoseStack pose = new PoseStack();
        MultiBufferSource.BufferSource buffers = mc.renderBuffers.m_110104_();
        buffers.drawn().clear();
        Vec3 cam = mc.camera.m_90583_();
        int rendered = 0;
        for (Entity e : mc.f_91073_.entitiesForRendering()) {
            if (e == mc.serverPlayer && mc.f_91066_.m_92176_().m_90612_()) continue;
            Vec3 p = e.m_20318_(partialTick);
            if (mc.entityRenderDispatcher.m_114384_(e, p.f_82479_ - cam.f_82479_, p.f_82480_ - cam.f_82480_,
                    p.f_82481_ - cam.f_82481_, e.m_146908_(), partialTick, pose, buffers, 15728880)) {
                rendered++;
            } else {
                out.add("no renderer for " + e.m_6095_());
            }
        }
        buffers.m_109911_();
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_ENTITIES, pose,
                partialTick, mc.camera));
        buffers.m_109911_();
        out.add("entities rendered: " + rendered);
        if (!buffers.drawn().isEmpty()) out.add("vertices drawn: " + buffers.drawn());
        GuiGraphics g = new GuiGraphics(mc.guiWidth, mc.guiHeight);
        GuiGraphics.setActive(g);
        try {
            mc.bossOverlay.m_280652_(g);
            if (mc.f_91080_ != null) mc.f_91080_.m_88315_(g, mc.guiWidth / 2, mc.guiHeight / 2, partialTick);
        } finally {
            GuiGraphics.setActive(null);
        }
        out.addAll(g.lines());
        return out;
    }
}
