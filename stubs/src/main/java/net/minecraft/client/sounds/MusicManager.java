// Stand-in for the game's MusicManager: background music is never started here; stopping is recorded (plain).
package net.minecraft.client.sounds;

public class MusicManager {
    /**
     * Stop only counts; the game halts current music.
     */
    private int stops;

    /** stopPlaying() */
    public void m_120186_() { stops++; }

    public int stops() { return stops; }
}
