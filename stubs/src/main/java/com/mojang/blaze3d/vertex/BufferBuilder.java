// Stand-in for the game's BufferBuilder: counts the vertices of the current batch (plain, nothing reaches a GPU).
package com.mojang.blaze3d.vertex;

public class BufferBuilder implements VertexConsumer {
    private VertexFormat.Mode mode;
    private VertexFormat format;
    private boolean building;
    private int vertices;

    public BufferBuilder() { }

    /** begin(mode, format) */
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        // An unfinished batch (a draw that threw midway) is dropped rather than failing every later frame.
        this.mode = mode;
        this.format = format;
        this.building = true;
        this.vertices = 0;
    }

    /** Ends the batch; returns the number of vertices it held. */
    public int finish() {
        if (!building) throw new IllegalStateException("Not building!");
        building = false;
        return vertices;
    }

    public boolean isBuilding() { return building; }

    public VertexFormat.Mode mode() { return mode; }

    /**
     * Arguments are ignored and only endVertex is counted, unlike the game's builder, which stores
     * each element.
     */
    @Override public VertexConsumer m_5483_(double x, double y, double z) { return this; }
    @Override public VertexConsumer m_85950_(float r, float g, float b, float a) { return this; }
    @Override public VertexConsumer m_7421_(float u, float v) { return this; }
    @Override public VertexConsumer m_86008_(int overlay) { return this; }
    @Override public VertexConsumer m_85969_(int light) { return this; }
    @Override public VertexConsumer m_5601_(float x, float y, float z) { return this; }
    @Override public void m_5752_() { vertices++; }
}
