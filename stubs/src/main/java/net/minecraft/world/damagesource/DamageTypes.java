// Stand-in for Minecraft's DamageTypes: the vanilla damage type keys, their values, and the vanilla tag contents the callers test.
package net.minecraft.world.damagesource;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;

public interface DamageTypes {
    /** Values of the vanilla types, by key (the game reads them from data). */
    Map<ResourceKey<DamageType>, DamageType> VALUES = new LinkedHashMap<>();
    /** Tag contents by tag (the game reads them from data/<ns>/tags/damage_type). */
    Map<TagKey<DamageType>, Set<ResourceKey<DamageType>>> TAGS = new HashMap<>();

    /** LIGHTNING_BOLT */
    ResourceKey<DamageType> f_268450_ = key("lightning_bolt", 0.1F);
    /** MAGIC */
    ResourceKey<DamageType> f_268515_ = key("magic", 0.0F);
    /** INDIRECT_MAGIC */
    ResourceKey<DamageType> f_268530_ = key("indirect_magic", 0.0F);
    /** IN_WALL */
    ResourceKey<DamageType> f_268612_ = key("in_wall", 0.0F);
    /** IN_FIRE */
    ResourceKey<DamageType> f_268671_ = key("in_fire", 0.1F);
    /** FELL_OUT_OF_WORLD */
    ResourceKey<DamageType> f_268724_ = key("out_of_world", 0.0F);
    /** GENERIC_KILL */
    ResourceKey<DamageType> f_286979_ = key("generic_kill", 0.0F);
    // Types the stand-ins themselves use (no caller names them).
    ResourceKey<DamageType> GENERIC = key("generic", 0.0F);
    ResourceKey<DamageType> WITHER = key("wither", 0.0F);
    ResourceKey<DamageType> MOB_ATTACK = key("mob_attack", 0.1F);
    ResourceKey<DamageType> PLAYER_ATTACK = key("player_attack", 0.1F);
    ResourceKey<DamageType> MOB_PROJECTILE = key("mob_projectile", 0.1F);
    ResourceKey<DamageType> ARROW = key("arrow", 0.1F);
    ResourceKey<DamageType> FALL = key("fall", 0.0F);
    ResourceKey<DamageType> ON_FIRE = key("on_fire", 0.0F);
    ResourceKey<DamageType> EXPLOSION = key("explosion", 0.1F);

    /** The game's bypasses_armor tag contents (used by LivingEntity's armour step). */
    Set<ResourceKey<DamageType>> BYPASSES_ARMOR = Set.of(f_268724_, f_286979_, f_268612_, f_268515_, f_268530_, WITHER);
    /** The game's bypasses_resistance tag contents (used by LivingEntity's resistance step). */
    Set<ResourceKey<DamageType>> BYPASSES_RESISTANCE = Set.of(f_268724_, f_286979_);

    /** Registers a tag's vanilla contents (Tags.init below does the vanilla ones; other stand-ins may add theirs). */
    @SafeVarargs
    static void bindTag(TagKey<DamageType> tag, ResourceKey<DamageType>... keys) {
        Set<ResourceKey<DamageType>> set = TAGS.computeIfAbsent(tag, t -> new HashSet<>());
        for (ResourceKey<DamageType> k : keys) {
            set.add(k);
        }
    }

    static boolean inTag(TagKey<DamageType> tag, ResourceKey<DamageType> key) {
        Tags.init();
        Set<ResourceKey<DamageType>> set = TAGS.get(tag);
        return set != null && key != null && set.contains(key);
    }

    private static ResourceKey<DamageType> key(String name, float exhaustion) {
        ResourceKey<DamageType> k = ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("minecraft", name));
        VALUES.put(k, new DamageType(name, exhaustion));
        return k;
    }

    final class Tags {
        private static boolean done;

        private Tags() {
        }

        static synchronized void init() {
            if (done) {
                return;
            }
            done = true;
            // BYPASSES_INVULNERABILITY
            bindTag(DamageTypeTags.f_268738_, f_268724_, f_286979_);
            // IS_FIRE
            bindTag(DamageTypeTags.f_268745_, f_268671_, ON_FIRE);
        }
    }
}
