// Stand-in for the game's SoundInstance: a sound that can be played (plain, no audio).
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;

public interface SoundInstance {
    /** getLocation() */
    ResourceLocation m_7904_();
}
