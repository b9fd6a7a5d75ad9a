// Stand-in for the game's AbstractSoundInstance: a sound event with a source (plain, no audio).
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractSoundInstance implements SoundInstance {
    protected final SoundEvent event;
    protected final SoundSource source;

    /**
     * Random is dropped; the game stores it.
     */
    protected AbstractSoundInstance(SoundEvent event, SoundSource source, RandomSource random) {
        this.event = event;
        this.source = source;
    }

    @Override
    public ResourceLocation m_7904_() { return event.m_11660_(); }
}
