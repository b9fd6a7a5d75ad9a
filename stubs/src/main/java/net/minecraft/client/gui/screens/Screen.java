// Stand-in for the game's Screen: title, size, widgets (children and renderables), input dispatch, focus, and the modifier-key state.
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class Screen implements Renderable, GuiEventListener {
    private static boolean shiftDown, controlDown, altDown;

    /** title */
    protected final Component f_96539_;
    /** minecraft */
    protected Minecraft f_96541_;
    /** font */
    protected Font f_96547_;
    /** width, height */
    public int f_96543_, f_96544_;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();
    private GuiEventListener focused;
    private boolean dragging;
    private boolean screenFocused;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** The host sets the modifier keys held down (shift, control, alt). */
    public static void hostSetModifiers(boolean shift, boolean control, boolean alt) {
        // Modifier state comes only from these host-set flags, whereas the game reads the key
        // state from the window on each call.
        shiftDown = shift;
        controlDown = control;
        altDown = alt;
    }

    /** hasShiftDown() */
    public static boolean m_96638_() { return shiftDown; }

    /** hasControlDown() */
    public static boolean m_96637_() { return controlDown; }

    /** hasAltDown() */
    public static boolean m_96639_() { return altDown; }

    /** getTitle() */
    public Component m_96636_() { return f_96539_; }

    /** init(minecraft, width, height): clears the widgets and runs init(). */
    public final void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        children.clear();
        renderables.clear();
        focused = null;
        m_7856_();
    }

    /** init() */
    protected void m_7856_() { }

    /** addRenderableWidget(widget) */
    protected <T extends GuiEventListener & Renderable> T m_142416_(T widget) {
        renderables.add(widget);
        children.add(widget);
        return widget;
    }

    /** children() */
    public List<? extends GuiEventListener> m_6702_() { return children; }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (Renderable r : renderables) r.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /** renderBackground(graphics) */
    public void m_280273_(GuiGraphics graphics) {
        // This gradient is used in every state, while the game draws its menu background texture
        // instead when no level is loaded.
        graphics.m_280024_(0, 0, f_96543_, f_96544_, 0xC0101010, 0xD0101010);
    }

    /** getChildAt(mouseX, mouseY) */
    public Optional<GuiEventListener> m_94729_(double mouseX, double mouseY) {
        for (GuiEventListener l : children) if (l.m_5953_(mouseX, mouseY)) return Optional.of(l);
        return Optional.empty();
    }

    /** getFocused() */
    public GuiEventListener m_7222_() { return focused; }

    /** setFocused(listener): the old one loses focus, the new one gains it. */
    public void m_7522_(GuiEventListener listener) {
        if (focused != null) focused.m_93692_(false);
        if (listener != null) listener.m_93692_(true);
        focused = listener;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (GuiEventListener l : children) {
            if (l.m_6375_(mouseX, mouseY, button)) {
                m_7522_(l);
                if (button == 0) dragging = true;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        dragging = false;
        return m_94729_(mouseX, mouseY).filter(l -> l.m_6348_(mouseX, mouseY, button)).isPresent();
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return focused != null && dragging && button == 0 && focused.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        return m_94729_(mouseX, mouseY).filter(l -> l.m_6050_(mouseX, mouseY, delta)).isPresent();
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == InputConstants.KEY_ESCAPE && m_6913_()) {
            m_7379_();
            return true;
        }
        // Tab and arrow keys only reach the focused widget here, while the game's screen also uses
        // them to move focus between widgets.
        return focused != null && focused.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_5534_(char c, int modifiers) {
        return focused != null && focused.m_5534_(c, modifiers);
    }

    /** shouldCloseOnEsc() */
    public boolean m_6913_() { return true; }

    /** onClose(): back to the game. */
    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    /** removed(): the screen was replaced or closed. */
    public void m_7861_() { }

    /** isPauseScreen() */
    public boolean m_7043_() { return true; }

    @Override
    public void m_93692_(boolean focused) { this.screenFocused = focused; }

    @Override
    public boolean m_93696_() { return screenFocused; }
}
