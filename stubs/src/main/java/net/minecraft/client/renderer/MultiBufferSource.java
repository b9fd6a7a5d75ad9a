// Stand-in for the game's MultiBufferSource: one vertex counter per render type; endBatch runs the type's state setup and clear (plain, nothing reaches a GPU).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.LinkedHashMap;
import java.util.Map;

public interface MultiBufferSource {
    /** getBuffer(renderType) */
    VertexConsumer m_6299_(RenderType type);

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> builders = new LinkedHashMap<>();
        private final Map<String, Integer> drawn = new LinkedHashMap<>();

        public BufferSource() { }

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            BufferBuilder b = builders.computeIfAbsent(type, t -> new BufferBuilder());
            if (!b.isBuilding()) b.m_166779_(type.mode(), null);
            return b;
        }

        /** endBatch(renderType) */
        public void m_109912_(RenderType type) {
            BufferBuilder b = builders.get(type);
            if (b == null || !b.isBuilding()) return;
            type.m_110185_();
            drawn.merge(type.toString(), b.finish(), Integer::sum);
            type.m_110188_();
        }

        /** endBatch() */
        public void m_109911_() {
            for (RenderType t : builders.keySet().toArray(new RenderType[0])) m_109912_(t);
        }

        /** Vertices drawn so far, by render type name. */
        public Map<String, Integer> drawn() { return drawn; }
    }
}
