// Stand-in for the game's KeyMapping (with Forge's conflict context): name, key code, category, held state and a
// queue of clicks drained by consumeClick.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraftforge.client.settings.IKeyConflictContext;

public class KeyMapping {
    private final String name;
    private final String category;
    private final InputConstants.Type type;
    private final int keyCode;
    private final IKeyConflictContext context;
    private boolean isDown;
    private int clickCount;

    /**
     * Unlike the game's, this constructor does not record the mapping; it counts only once added
     * to Options.
     */
    public KeyMapping(String name, IKeyConflictContext context, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.context = context;
        this.type = type;
        this.keyCode = keyCode;
        this.category = category;
    }

    /** consumeClick(): true once per queued click. */
    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** isDown() */
    public boolean m_90857_() { return isDown; }

    /** setDown(down) */
    public void m_7249_(boolean down) { this.isDown = down; }

    /** A press of the key: one more click queued, held down until released. */
    public void click() {
        clickCount++;
        isDown = true;
    }

    /** getName() */
    public String m_90860_() { return name; }

    /** The GLFW key code it is bound to. */
    public int keyCode() { return keyCode; }

    public IKeyConflictContext context() { return context; }

    @Override
    public String toString() { return name + " [" + type + " " + keyCode + ", " + category + "]"; }
}
