// Stand-in for Minecraft's SoundEvents: the vanilla sounds the mod plays, as data named by their ids (sound is plain here).
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class SoundEvents {
    public static final SoundEvent f_11705_ = register("f_11705_");
    public static final SoundEvent f_11852_ = register("f_11852_");
    public static final SoundEvent f_11774_ = register("f_11774_");
    public static final SoundEvent f_11861_ = register("f_11861_");
    public static final SoundEvent f_11862_ = register("f_11862_");
    public static final SoundEvent f_11863_ = register("f_11863_");
    public static final SoundEvent f_11864_ = register("f_11864_");
    public static final SoundEvent f_11866_ = register("f_11866_");
    public static final SoundEvent f_11867_ = register("f_11867_");
    public static final SoundEvent f_11936_ = register("f_11936_");
    public static final SoundEvent f_11937_ = register("f_11937_");
    public static final SoundEvent f_11999_ = register("f_11999_");
    public static final SoundEvent f_12002_ = register("f_12002_");
    public static final SoundEvent f_12005_ = register("f_12005_");
    public static final SoundEvent f_12089_ = register("f_12089_");
    public static final SoundEvent f_12090_ = register("f_12090_");
    public static final Holder.Reference<SoundEvent> f_12166_ = registerForHolder("f_12166_");

    private static SoundEvent register(String name) {
        // Each sound is registered under its field name as the id, unlike the game's SoundEvents,
        // which registers every sound under its vanilla dotted id.
        ResourceLocation id = new ResourceLocation(name);
        SoundEvent sound = SoundEvent.m_262824_(id);
        ForgeRegistries.SOUND_EVENTS.register(id, sound);
        return sound;
    }

    private static Holder.Reference<SoundEvent> registerForHolder(String name) {
        SoundEvent sound = register(name);
        return new Holder.Reference<>(ResourceKey.m_135785_(Registries.f_256840_, sound.m_11660_()), () -> sound);
    }
}
