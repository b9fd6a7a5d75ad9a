// Stand-in for Minecraft's Registry: ids to values and back.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> m_123023_();

    T m_7745_(ResourceLocation id);

    ResourceLocation m_7981_(T value);

    Set<ResourceLocation> m_6566_();

    default T get(ResourceLocation id) { return m_7745_(id); }

    default Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> key) {
        // Each call makes a new Reference, where Minecraft returns the registry's one stored
        // holder.
        return m_7745_(key.m_135782_()) == null ? Optional.empty() : Optional.of(new Holder.Reference<>(key, () -> m_7745_(key.m_135782_())));
    }

    default Holder.Reference<T> m_246971_(ResourceKey<T> key) {
        return m_203636_(key).orElseThrow(() -> new IllegalStateException("Missing key in " + m_123023_() + ": " + key));
    }
}
