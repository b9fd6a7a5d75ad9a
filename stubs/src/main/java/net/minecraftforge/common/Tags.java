// Stand-in for Forge's Tags: only the entity type tag this mod reads (forge:bosses).
package net.minecraftforge.common;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;

public class Tags {
    private Tags() {
    }

    public static class EntityTypes {
        /** Members: minecraft:ender_dragon and minecraft:wither. */
        public static final TagKey<EntityType<?>> BOSSES = TagKey.m_203882_(
                ResourceKey.<EntityType<?>>m_135788_(new ResourceLocation("entity_type")), new ResourceLocation("forge", "bosses"));

        private EntityTypes() {
        }
    }
}
