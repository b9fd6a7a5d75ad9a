// Stand-in for the game's OverlayTexture: the packed "no overlay" value (plain).
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    /** NO_OVERLAY */
    public static final int f_118083_ = 10 << 16;
}
