// Stand-in for the game's TickableSoundInstance: a sound ticked each client tick until it stops (plain, no audio).
package net.minecraft.client.resources.sounds;

public interface TickableSoundInstance extends SoundInstance {
    /** isStopped() */
    boolean m_7801_();

    /** tick() */
    void m_7788_();
}
