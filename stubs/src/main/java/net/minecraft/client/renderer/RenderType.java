// Stand-in for the game's RenderType: named render types built from state shards (plain, nothing is drawn).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;

public class RenderType extends RenderStateShard {
    private static final Map<ResourceLocation, RenderType> EYES_LIKE = new ConcurrentHashMap<>();
    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final int bufferSize;
    private final CompositeState state;

    protected RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, CompositeState state) {
        super(name, () -> state.shards.forEach(RenderStateShard::m_110185_),
                () -> state.shards.forEach(RenderStateShard::m_110188_));
        this.format = format;
        this.mode = mode;
        this.bufferSize = bufferSize;
        this.state = state;
    }

    /** create(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, state) */
    public static RenderType m_173215_(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
            boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        // The crumbling and sort-on-upload flags are dropped here, while the game keeps both on
        // the type it creates.
        return new RenderType(name, format, mode, bufferSize, state);
    }

    /** The translucent emissive entity type for a texture (one instance per texture). */
    public static RenderType m_110458_(ResourceLocation texture) {
        return EYES_LIKE.computeIfAbsent(texture, t -> {
            CompositeState s = CompositeState.m_110628_()
                    .m_173290_(new TextureStateShard(t, false, false)).m_110691_(false);
            // The vertex format is null and the state holds only the texture shard here, while the
            // game's type uses the entity vertex format and also sets shader, transparency, cull
            // and overlay state.
            return new RenderType("entity_translucent_emissive[" + t + "]", null, VertexFormat.Mode.QUADS, 256, s);
        });
    }

    public VertexFormat.Mode mode() { return mode; }

    public static final class CompositeState {
        final List<RenderStateShard> shards;

        private CompositeState(List<RenderStateShard> shards) { this.shards = shards; }

        /** builder() */
        public static CompositeStateBuilder m_110628_() { return new CompositeStateBuilder(); }
    }

    public static final class CompositeStateBuilder {
        private final List<RenderStateShard> shards = new ArrayList<>();

        /** setShaderState */
        public CompositeStateBuilder m_173292_(RenderStateShard.ShaderStateShard s) { shards.add(s); return this; }

        /** setTextureState */
        public CompositeStateBuilder m_173290_(RenderStateShard.TextureStateShard s) { shards.add(s); return this; }

        /** setTransparencyState */
        public CompositeStateBuilder m_110685_(RenderStateShard.TransparencyStateShard s) { shards.add(s); return this; }

        /** setCullState */
        public CompositeStateBuilder m_110661_(RenderStateShard.CullStateShard s) { shards.add(s); return this; }

        /** createCompositeState(outline) */
        public CompositeState m_110691_(boolean outline) { return new CompositeState(List.copyOf(shards)); }
    }
}
