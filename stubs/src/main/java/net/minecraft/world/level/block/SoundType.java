// Stand-in for Minecraft's SoundType: plain (sound is silent here), volume and pitch only.
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType f_56742_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_56744_ = new SoundType(1.0F, 1.0F);

    public final float f_56727_;
    public final float f_56728_;

    public SoundType(float volume, float pitch) {
        this.f_56727_ = volume;
        this.f_56728_ = pitch;
    }

    /** getVolume */
    public float m_56773_() { return f_56727_; }
    /** getPitch */
    public float m_56774_() { return f_56728_; }
}
