// Stand-in for Goety's ModDamageSource: Goety's damage types (goety:shock, goety:hellfire, goety:soul_leech) as damage sources.
package com.Polarice3.Goety.utils;

import com.Polarice3.Goety.init.ModTags;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ModDamageSource {
    public static final ResourceKey<DamageType> SHOCK = create("shock");
    public static final ResourceKey<DamageType> HELLFIRE = create("hellfire");
    public static final ResourceKey<DamageType> SOUL_LEECH = create("soul_leech");

    static {
        // goety:shock belongs to the goety:shock_attacks tag.
        net.minecraft.world.damagesource.DamageTypes.bindTag(ModTags.DamageTypes.SHOCK_ATTACKS, SHOCK);
    }

    private static ResourceKey<DamageType> create(String name) {
        return ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("goety", name));
    }

    /**
     * The level argument is ignored in this stub, unlike Goety, which looks the damage type up in
     * the level's damage type registry.
     */
    public static DamageSource getDamageSource(Level level, ResourceKey<DamageType> type) {
        return new DamageSource(type, null, null);
    }

    /** Shock damage dealt directly by the caster. */
    public static DamageSource directShock(Entity caster) {
        return new DamageSource(SHOCK, caster, caster);
    }

    public static DamageSource hellfire(Entity direct, Entity owner) {
        return new DamageSource(HELLFIRE, direct, owner);
    }

    public static DamageSource soulLeech(Entity direct, Entity owner) {
        return new DamageSource(SOUL_LEECH, direct, owner);
    }
}
