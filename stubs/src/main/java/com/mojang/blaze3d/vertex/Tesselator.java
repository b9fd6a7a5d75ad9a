// Stand-in for the game's Tesselator: one shared BufferBuilder; end() closes the batch and, during a recorded GUI frame, notes its shape (plain, draws nothing).
package com.mojang.blaze3d.vertex;

import net.minecraft.client.gui.GuiGraphics;

public class Tesselator {
    private static final Tesselator INSTANCE = new Tesselator();
    private final BufferBuilder builder = new BufferBuilder();

    /** getInstance() */
    public static Tesselator m_85913_() { return INSTANCE; }

    /** getBuilder() */
    public BufferBuilder m_85915_() { return builder; }

    /** end() */
    public void m_85914_() {
        VertexFormat.Mode mode = builder.mode();
        int n = builder.finish();
        GuiGraphics g = GuiGraphics.active();
        if (g != null) g.record("shape " + mode + " " + n + " vertices");
    }
}
