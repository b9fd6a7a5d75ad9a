// Stand-in for Minecraft's MobType: only the members this mod calls.
package net.minecraft.world.entity;

public class MobType {
    /** UNDEFINED, the default of every living entity. */
    public static final MobType f_21640_ = new MobType();
    /** UNDEAD. */
    public static final MobType f_21641_ = new MobType();
}
