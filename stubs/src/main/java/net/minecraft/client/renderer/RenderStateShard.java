// Stand-in for the game's RenderStateShard: named state pieces with setup/clear actions (plain, no GL state).
package net.minecraft.client.renderer;

import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;

public abstract class RenderStateShard {
    protected final String f_110133_;
    private final Runnable setupState;
    private final Runnable clearState;

    public RenderStateShard(String name, Runnable setupState, Runnable clearState) {
        this.f_110133_ = name;
        this.setupState = setupState;
        this.clearState = clearState;
    }

    /** setupRenderState() */
    public void m_110185_() { setupState.run(); }

    /** clearRenderState() */
    public void m_110188_() { clearState.run(); }

    @Override
    public String toString() { return f_110133_; }

    public static class ShaderStateShard extends RenderStateShard {
        public ShaderStateShard(Supplier<ShaderInstance> shader) {
            super("shader", () -> shader.get(), () -> { });
        }
    }

    public static class TransparencyStateShard extends RenderStateShard {
        public TransparencyStateShard(String name, Runnable setupState, Runnable clearState) {
            super(name, setupState, clearState);
        }
    }

    public static class CullStateShard extends RenderStateShard {
        public CullStateShard(boolean cull) {
            // The cull flag is ignored and both actions are empty here, while the game's shard
            // turns face culling on or off.
            super("cull", () -> { }, () -> { });
        }
    }

    public static class TextureStateShard extends RenderStateShard {
        private final ResourceLocation texture;

        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
            // Blur and mipmap are ignored and nothing is bound here, unlike the game, which binds
            // the texture with those filter settings.
            super("texture", () -> { }, () -> { });
            this.texture = texture;
        }

        @Override
        public String toString() { return "texture[" + texture + "]"; }
    }
}
