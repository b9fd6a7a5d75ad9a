// Stand-in for Minecraft's RegistryAccess: looks registries up by their key.
package net.minecraft.core;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess {
    <E> Optional<Registry<E>> m_6632_(ResourceKey<? extends Registry<? extends E>> key);

    default <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) {
        return this.<E>m_6632_(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
    }

    interface Frozen extends RegistryAccess { }

    class ImmutableRegistryAccess implements Frozen {
        private final Map<ResourceKey<?>, Registry<?>> registries = new LinkedHashMap<>();

        public ImmutableRegistryAccess(Collection<? extends Registry<?>> list) {
            for (Registry<?> r : list) registries.put(r.m_123023_(), r);
        }

        public ImmutableRegistryAccess(Map<? extends ResourceKey<? extends Registry<?>>, ? extends Registry<?>> map) {
            registries.putAll(map);
        }

        @SuppressWarnings("unchecked")
        public <E> Optional<Registry<E>> m_6632_(ResourceKey<? extends Registry<? extends E>> key) {
            Registry<?> r = registries.get(key);
            // Keys missing from the map fall back to a built-in registry matched by identity;
            // Minecraft's ImmutableRegistryAccess checks only its own map.
            if (r == null) {
                for (Registry<?> b : BuiltInRegistries.all()) if (b.m_123023_() == key) r = b;
            }
            return Optional.ofNullable((Registry<E>) r);
        }
    }
}
