// Stand-in for the game's VertexConsumer: the vertex builder calls this mod makes; positions are really transformed by the matrix.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public interface VertexConsumer {
    /** vertex(x, y, z) */
    VertexConsumer m_5483_(double x, double y, double z);

    /** color(r, g, b, a) */
    VertexConsumer m_85950_(float r, float g, float b, float a);

    /** uv(u, v) */
    VertexConsumer m_7421_(float u, float v);

    /** overlayCoords(packed) */
    VertexConsumer m_86008_(int overlay);

    /** uv2(packed light) */
    VertexConsumer m_85969_(int light);

    /** normal(x, y, z) */
    VertexConsumer m_5601_(float x, float y, float z);

    /** endVertex() */
    void m_5752_();

    /** vertex(matrix, x, y, z): the position transformed by the matrix. */
    default VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z) {
        Vector3f v = matrix.transformPosition(new Vector3f(x, y, z));
        return m_5483_(v.x(), v.y(), v.z());
    }

    /** color(argb) */
    default VertexConsumer m_193479_(int argb) {
        return m_85950_((argb >> 16 & 255) / 255.0F, (argb >> 8 & 255) / 255.0F, (argb & 255) / 255.0F,
                (argb >>> 24) / 255.0F);
    }
}
