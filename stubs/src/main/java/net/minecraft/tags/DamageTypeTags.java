// Stand-in for Minecraft's DamageTypeTags: the damage-type tags the mod checks, as data.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public class DamageTypeTags {
    public static final TagKey<DamageType> f_268738_ = create("f_268738_");
    public static final TagKey<DamageType> f_268745_ = create("f_268745_");

    /**
     * Tag ids are field names, unlike Minecraft's.
     */
    private static TagKey<DamageType> create(String name) {
        return TagKey.m_203882_(Registries.f_268580_, new ResourceLocation(name));
    }
}
