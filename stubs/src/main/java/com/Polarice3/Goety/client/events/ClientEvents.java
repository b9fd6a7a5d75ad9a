// Stand-in for Goety's client events: only the boss music the mod starts and stops. Plain: the
// music is recorded (the last track and its boss) and handed to the sound manager, nothing plays.
package com.Polarice3.Goety.client.events;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Mob;

public class ClientEvents {
    /** The boss music now playing, or null. */
    public static SoundInstance BOSS_MUSIC;

    /** Every boss track started, in order (recorded instead of played). */
    public static final List<SoundEvent> PLAYED_BOSS_MUSIC = new ArrayList<>();

    public static void playBossMusic(SoundEvent sound, Mob boss) {
        PLAYED_BOSS_MUSIC.add(sound);
        BOSS_MUSIC = new BossMusic(sound, boss);
        Minecraft.m_91087_().m_91106_().m_120367_(BOSS_MUSIC);
    }

    /** The boss track as a sound instance; it keeps the boss it plays for. */
    public static class BossMusic implements SoundInstance {
        public final SoundEvent sound;
        public final Mob boss;

        public BossMusic(SoundEvent sound, Mob boss) {
            this.sound = sound;
            this.boss = boss;
        }

        /** getLocation */
        public ResourceLocation m_7904_() {
            return this.sound.m_11660_();
        }
    }
}
