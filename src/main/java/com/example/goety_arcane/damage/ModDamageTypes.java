/*
 * Builds a damage type key named power_strike in the goety_arcane namespace and turns it into
 * damage sources. The key is made once when the class loads, while powerStrike looks it up afresh
 * in the given level's registries on each call.
 */
package com.example.goety_arcane.damage;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ModDamageTypes {
    public static final ResourceKey<DamageType> POWER_STRIKE = create("power_strike");

    private static ResourceKey<DamageType> create(String name) {
        return ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("goety_arcane", name));
    }

    public static DamageSource powerStrike(Level level, @Nullable Entity entity) {
        Holder<DamageType> holder = level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(POWER_STRIKE);
        // The same entity is passed as both the direct and the causing entity, so a null entity
        // gives a source with neither.
        return new DamageSource(holder, entity, entity);
    }
}
