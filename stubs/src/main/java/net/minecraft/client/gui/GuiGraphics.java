// Stand-in for the game's GuiGraphics: every draw call is recorded as a text line (positions through the pose stack).
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import org.joml.Vector3f;

public class GuiGraphics {
    private static GuiGraphics active;
    private final PoseStack pose = new PoseStack();
    private final Buffers buffers = new Buffers(this);
    private final List<String> lines = new ArrayList<>();
    private final int width;
    private final int height;

    public GuiGraphics(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The recording that draws made outside a GuiGraphics (tesselator batches) go to, or null. */
    public static GuiGraphics active() { return active; }

    public static void setActive(GuiGraphics g) { active = g; }

    public void record(String line) { lines.add(line); }

    public List<String> lines() { return lines; }

    /** guiWidth() */
    public int m_280182_() { return width; }

    /** guiHeight() */
    public int m_280206_() { return height; }

    /** pose() */
    public PoseStack m_280168_() { return pose; }

    /** bufferSource() */
    public MultiBufferSource.BufferSource m_280091_() { return buffers; }

    private String at(int x, int y) {
        Vector3f p = pose.m_85850_().m_252922_().transformPosition(new Vector3f(x, y, 0));
        return Math.round(p.x) + "," + Math.round(p.y);
    }

    /** fill(x1, y1, x2, y2, color) */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        int ax = Math.min(x1, x2), ay = Math.min(y1, y2);
        record(String.format("fill %s %dx%d #%08x", at(ax, ay), Math.abs(x2 - x1), Math.abs(y2 - y1), color));
    }

    /** fillGradient(x1, y1, x2, y2, colorFrom, colorTo) */
    public void m_280024_(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
        int ax = Math.min(x1, x2), ay = Math.min(y1, y2);
        record(String.format("gradient %s %dx%d #%08x..#%08x", at(ax, ay), Math.abs(x2 - x1), Math.abs(y2 - y1),
                colorFrom, colorTo));
    }

    /** renderOutline(x, y, width, height, color) */
    public void m_280637_(int x, int y, int w, int h, int color) {
        record(String.format("outline %s %dx%d #%08x", at(x, y), w, h, color));
    }

    /** drawString(font, text, x, y, color): with shadow; returns the end x. */
    public int m_280488_(Font font, String text, int x, int y, int color) {
        record(String.format("text %s \"%s\" #%08x", at(x, y), text, color));
        return x + font.m_92895_(text) + 1;
    }

    /** drawString(font, component, x, y, color) */
    public int m_280430_(Font font, Component text, int x, int y, int color) {
        return m_280488_(font, text.getString(), x, y, color);
    }

    /** drawCenteredString(font, component, centerX, y, color) */
    public void m_280653_(Font font, Component text, int centerX, int y, int color) {
        String s = text.getString();
        m_280488_(font, s, centerX - font.m_92895_(s) / 2, y, color);
    }

    /** renderItem(stack, x, y): items placed wholly outside the window are not recorded. */
    public void m_280480_(ItemStack stack, int x, int y) {
        if (stack.m_41619_()) return;
        Vector3f p = pose.m_85850_().m_252922_().transformPosition(new Vector3f(x, y, 0));
        if (p.x <= -16 || p.y <= -16 || p.x >= width || p.y >= height) return;
        record(String.format("item %s %s x%d", at(x, y), BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()),
                stack.m_41613_()));
    }

    /** renderComponentTooltip(font, lines, x, y) */
    public void m_280666_(Font font, List<Component> tooltip, int x, int y) {
        // Recorded at the given point; the game shifts a tooltip off the cursor and keeps it on
        // screen.
        StringBuilder sb = new StringBuilder("tooltip ").append(at(x, y));
        for (int i = 0; i < tooltip.size(); i++) {
            sb.append(i == 0 ? " \"" : " | \"").append(tooltip.get(i).getString()).append('"');
        }
        record(sb.toString());
    }

    /** renderTooltip(font, stack, x, y): the stack's name. */
    public void m_280153_(Font font, ItemStack stack, int x, int y) {
        // Name only; the game shows the stack's whole tooltip, such as lore and enchantments.
        m_280666_(font, List.of(stack.m_41786_()), x, y);
    }

    /** The buffer source of a GuiGraphics: text drawn into it by Font is recorded. */
    public static final class Buffers extends MultiBufferSource.BufferSource {
        private final GuiGraphics owner;

        Buffers(GuiGraphics owner) { this.owner = owner; }

        public GuiGraphics owner() { return owner; }
    }
}
