// Stand-in for the game's RenderSystem: plain, every call is a no-op apart from remembering the shader supplier.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;
import java.util.function.Supplier;
import net.minecraft.client.renderer.ShaderInstance;

public class RenderSystem {
    private static Supplier<ShaderInstance> shader;
    private static boolean blend;

    public static void enableBlend() { blend = true; }

    public static void disableBlend() { blend = false; }

    public static void defaultBlendFunc() { }

    /**
     * Both blend function calls are empty here, unlike the game, which sets the GL blend factors.
     */
    public static void blendFunc(GlStateManager.SourceFactor src, GlStateManager.DestFactor dst) { }

    public static void blendFuncSeparate(GlStateManager.SourceFactor src, GlStateManager.DestFactor dst,
            GlStateManager.SourceFactor srcAlpha, GlStateManager.DestFactor dstAlpha) { }

    public static void setShader(Supplier<ShaderInstance> supplier) {
        shader = supplier;
        if (supplier != null) supplier.get();
    }
}
