// Stand-in for the game's Options: the key mappings list and the camera type.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

public class Options {
    private final List<KeyMapping> keyMappings = new ArrayList<>();
    private final CameraType cameraType = CameraType.FIRST_PERSON;

    /** getCameraType() */
    public CameraType m_92176_() { return cameraType; }

    /** keyMappings: every registered mapping. */
    public List<KeyMapping> keyMappings() { return keyMappings; }
}
