// Stand-in for the game's Font: a fixed 6-pixel advance per character; drawing is recorded as text lines.
package net.minecraft.client.gui;

import net.minecraft.client.renderer.MultiBufferSource;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class Font {
    /** lineHeight */
    public final int f_92710_ = 9;

    public Font() { }

    /** width(text) */
    public int m_92895_(String text) {
        // Section-sign formatting codes count as characters here, though the game's width skips
        // them.
        return text == null ? 0 : text.codePointCount(0, text.length()) * 6;
    }

    /** drawInBatch(text, x, y, color, shadow, matrix, buffers, displayMode, background, light): recorded when the buffers belong to a GuiGraphics. */
    public int m_271703_(String text, float x, float y, int color, boolean shadow, Matrix4f matrix,
            MultiBufferSource buffers, DisplayMode mode, int backgroundColor, int packedLight) {
        if (buffers instanceof GuiGraphics.Buffers b) {
            Vector3f p = matrix.transformPosition(new Vector3f(x, y, 0));
            b.owner().record(String.format("text %d,%d \"%s\" #%08x", Math.round(p.x), Math.round(p.y), text, color));
        }
        return (int) x + m_92895_(text);
    }

    public enum DisplayMode { NORMAL, SEE_THROUGH, POLYGON_OFFSET }
}
