// Stand-in for the game's GameRenderer: the shader getters this mod names (plain, renders nothing itself).
package net.minecraft.client.renderer;

public class GameRenderer {
    private static final ShaderInstance POSITION_COLOR = new ShaderInstance("position_color");

    /** getPositionColorShader() */
    public static ShaderInstance m_172811_() { return POSITION_COLOR; }
}
