// Stand-in for Forge's ForgeRegistries: the game registries, each a real ForgeRegistry, plus the lookup by registry name.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;

public class ForgeRegistries {
    private static final Map<ResourceLocation, ForgeRegistry<?>> ALL = new LinkedHashMap<>();

    /**
     * Only these ten fields; Forge also has FLUIDS, POTIONS, BLOCK_ENTITY_TYPES and more. Any
     * other registry is made empty on first lookup.
     */
    public static final IForgeRegistry<Block> BLOCKS = make("block");
    public static final IForgeRegistry<Item> ITEMS = make("item");
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = make("mob_effect");
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = make("sound_event");
    public static final IForgeRegistry<Enchantment> ENCHANTMENTS = make("enchantment");
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = make("entity_type");
    public static final IForgeRegistry<ParticleType<?>> PARTICLE_TYPES = make("particle_type");
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = make("menu");
    public static final IForgeRegistry<Attribute> ATTRIBUTES = make("attribute");
    public static final IForgeRegistry<RecipeSerializer<?>> RECIPE_SERIALIZERS = make("recipe_serializer");

    private ForgeRegistries() {
    }

    private static <V> IForgeRegistry<V> make(String path) {
        return registry(new ResourceLocation("minecraft", path));
    }

    /**
     * The registry with this name ("minecraft:item", "minecraft:creative_mode_tab", ...), made empty on
     * first use. Vanilla registry views (BuiltInRegistries) can read the same data from here.
     */
    @SuppressWarnings("unchecked")
    public static synchronized <V> IForgeRegistry<V> registry(ResourceLocation name) {
        return (IForgeRegistry<V>) ALL.computeIfAbsent(name, ForgeRegistry::new);
    }

    /** The registry a vanilla registry key names. */
    public static <V> IForgeRegistry<V> registry(ResourceKey<? extends Registry<V>> key) {
        return registry(key.m_135782_());
    }

    /** Every registry, in creation order. */
    public static synchronized List<IForgeRegistry<?>> all() {
        return new ArrayList<>(ALL.values());
    }
}
