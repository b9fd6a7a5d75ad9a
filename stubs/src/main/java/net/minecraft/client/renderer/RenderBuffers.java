// Stand-in for the game's RenderBuffers: holds the shared buffer source (plain).
package net.minecraft.client.renderer;

public class RenderBuffers {
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();

    /** bufferSource() */
    public MultiBufferSource.BufferSource m_110104_() { return bufferSource; }
}
