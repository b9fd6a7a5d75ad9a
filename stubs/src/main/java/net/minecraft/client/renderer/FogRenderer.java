// Stand-in for the game's FogRenderer: plain; posts the fog events each frame and keeps what they set (fog is not drawn).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.shaders.FogShape;
import net.minecraft.client.Camera;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;

public class FogRenderer {
    private static float near;
    private static float far;
    private static FogShape shape = FogShape.SPHERE;
    private static float red = 1, green = 1, blue = 1;

    public enum FogMode { FOG_SKY, FOG_TERRAIN }

    /** Sets the fog up for a frame as the game does: default terrain fog, then the Forge events. */
    public static void setupFog(Camera camera, FogMode mode, float renderDistance, float partialTick) {
        float n = renderDistance - Math.min(renderDistance * 0.1F, 32.0F);
        ViewportEvent.RenderFog fog = new ViewportEvent.RenderFog(mode, camera.m_167685_(), camera, partialTick,
                n, renderDistance, FogShape.CYLINDER);
        MinecraftForge.EVENT_BUS.post(fog);
        near = fog.getNearPlaneDistance();
        far = fog.getFarPlaneDistance();
        shape = fog.getFogShape();
        // The event's starting colour is fixed here; the game derives it from sky, biome and
        // weather.
        ViewportEvent.ComputeFogColor color = new ViewportEvent.ComputeFogColor(camera, partialTick, 0.75F, 0.85F, 1.0F);
        MinecraftForge.EVENT_BUS.post(color);
        red = color.getRed();
        green = color.getGreen();
        blue = color.getBlue();
    }

    /** The fog of the last frame, as text for the host. */
    public static String describe() {
        return String.format("fog %.1f..%.1f %s rgb(%.2f,%.2f,%.2f)", near, far, shape, red, green, blue);
    }
}
