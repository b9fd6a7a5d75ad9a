// Stand-in for Goety's ModTags: the damage type tag the mod checks (goety:shock is bound to it by ModDamageSource).
package com.Polarice3.Goety.init;

import com.Polarice3.Goety.utils.ModDamageSource;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;

public class ModTags {
    public static class DamageTypes {
        public static final TagKey<DamageType> SHOCK_ATTACKS = TagKey.m_203882_(Registries.f_268580_, new ResourceLocation("goety", "shock_attacks"));

        static {
            // Loading the damage sources binds goety:shock into this tag.
            ModDamageSource.SHOCK.getClass();
        }
    }
}
