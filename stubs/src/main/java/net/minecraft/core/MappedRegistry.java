// Stand-in for Minecraft's MappedRegistry: a plain map-backed registry (used for data-driven registries).
package net.minecraft.core;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new java.util.IdentityHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    /**
     * No frozen state is kept, so registering works at any time, while Minecraft's MappedRegistry
     * rejects writes once frozen.
     */
    public Holder.Reference<T> m_255290_(ResourceKey<T> id, T value) {
        if (byId.containsKey(id.m_135782_())) throw new IllegalStateException("Adding duplicate key '" + id + "' to registry");
        byId.put(id.m_135782_(), value);
        byValue.put(value, id.m_135782_());
        return new Holder.Reference<>(id, () -> value);
    }

    public Holder.Reference<T> register(ResourceKey<T> id, T value) { return m_255290_(id, value); }

    public ResourceKey<? extends Registry<T>> m_123023_() { return key; }
    public T m_7745_(ResourceLocation id) { return id == null ? null : byId.get(id); }
    public ResourceLocation m_7981_(T value) { return byValue.get(value); }
    public Set<ResourceLocation> m_6566_() { return byId.keySet(); }
    public Iterator<T> iterator() { return byId.values().iterator(); }
    @Override public String toString() { return "Registry[" + key + "]"; }
}
