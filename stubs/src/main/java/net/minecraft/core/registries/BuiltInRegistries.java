// Stand-in for Minecraft's BuiltInRegistries: registry views backed by the Forge registries.
package net.minecraft.core.registries;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;

public class BuiltInRegistries {
    /**
     * Typed as a plain Registry, while Minecraft's item registry is a DefaultedRegistry that falls
     * back to air.
     */
    public static final Registry<Item> f_257033_ = forge(Registries.f_256913_, () -> ForgeRegistries.ITEMS);
    public static final Registry<MobEffect> f_256974_ = forge(Registries.f_256929_, () -> ForgeRegistries.MOB_EFFECTS);
    public static final Registry<Item> ITEM = f_257033_;
    public static final Registry<MobEffect> MOB_EFFECT = f_256974_;

    public static List<Registry<?>> all() { return List.of(f_257033_, f_256974_); }

    private static <T> Registry<T> forge(ResourceKey<Registry<T>> key, Supplier<IForgeRegistry<T>> forge) {
        return new Registry<>() {
            public ResourceKey<? extends Registry<T>> m_123023_() { return key; }
            public T m_7745_(ResourceLocation id) { return id == null ? null : forge.get().getValue(id); }
            public ResourceLocation m_7981_(T value) { return forge.get().getKey(value); }
            public Set<ResourceLocation> m_6566_() { IForgeRegistry<T> r = forge.get(); Set<ResourceLocation> s = new java.util.LinkedHashSet<>(); for (T v : r.getValues()) s.add(r.getKey(v)); return s; }
            public Iterator<T> iterator() { return forge.get().getValues().iterator(); }
            @Override public String toString() { return "Registry[" + key + "]"; }
        };
    }
}
