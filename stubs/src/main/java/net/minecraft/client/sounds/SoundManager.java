// Stand-in for the game's SoundManager: keeps the playing sounds and a log of what played (plain, no audio).
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

public class SoundManager {
    /**
     * Plays no audio: only a set and a log, unlike the game's sound engine.
     */
    private final Set<SoundInstance> playing = new LinkedHashSet<>();
    private final List<String> log = new ArrayList<>();

    /** play(sound) */
    public void m_120367_(SoundInstance sound) {
        if (playing.add(sound)) log.add("play " + sound.m_7904_());
    }

    /** stop(sound) */
    public void m_120399_(SoundInstance sound) {
        if (sound != null && playing.remove(sound)) log.add("stop " + sound.m_7904_());
    }

    /** isActive(sound) */
    public boolean m_120403_(SoundInstance sound) {
        return sound != null && playing.contains(sound);
    }

    /** tick(paused): ticks the tickable sounds, drops the stopped ones. */
    public void m_120389_(boolean paused) {
        if (paused) return;
        for (SoundInstance s : new ArrayList<>(playing)) {
            if (s instanceof TickableSoundInstance t) {
                t.m_7788_();
                if (t.m_7801_()) m_120399_(s);
            }
        }
    }

    /** What played and stopped since the last call (for the host). */
    public List<String> drainLog() {
        List<String> out = new ArrayList<>(log);
        log.clear();
        return out;
    }
}
