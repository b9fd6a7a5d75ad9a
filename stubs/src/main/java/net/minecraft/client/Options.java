// Stand-in for the game's Options: the key mappings list, the camera type and the game's own perspective key (F5).
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

public class Options {
    private final List<KeyMapping> keyMappings = new ArrayList<>();
    private CameraType cameraType = CameraType.FIRST_PERSON;
    /** The game's own key that cycles the camera type (kept apart from the mods' mappings). */
    public final KeyMapping keyTogglePerspective = new KeyMapping("key.togglePerspective",
            net.minecraftforge.client.settings.KeyConflictContext.IN_GAME,
            com.mojang.blaze3d.platform.InputConstants.Type.KEYSYM, 294, "key.categories.misc");

    /** getCameraType() */
    public CameraType m_92176_() { return cameraType; }

    public void setCameraType(CameraType type) { this.cameraType = type; }

    /** keyMappings: every registered mapping. */
    public List<KeyMapping> keyMappings() { return keyMappings; }
}
