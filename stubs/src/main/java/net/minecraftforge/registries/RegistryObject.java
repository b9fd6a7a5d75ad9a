// Stand-in for Forge's RegistryObject: a named entry that is present once its registry holds the name.
package net.minecraftforge.registries;

import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

/**
 * Only get, getId and isPresent; Forge's adds getKey, getHolder, orElse and more.
 */
public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation name;
    private final IForgeRegistry<?> registry;
    private volatile T value;

    private RegistryObject(ResourceLocation name, IForgeRegistry<?> registry) {
        this.name = name;
        this.registry = registry;
    }

    public static <T, U extends T> RegistryObject<U> create(ResourceLocation name, IForgeRegistry<T> registry) {
        return new RegistryObject<>(name, registry);
    }

    /** The registered value; throws before the registry event created it, as in the game. */
    @Override
    public T get() {
        T v = resolve();
        Objects.requireNonNull(v, () -> "Registry Object not present: " + name);
        return v;
    }

    @SuppressWarnings("unchecked")
    private T resolve() {
        T v = value;
        if (v == null) {
            v = (T) registry.getValue(name);
            value = v;
        }
        return v;
    }

    public ResourceLocation getId() {
        return name;
    }

    public boolean isPresent() {
        return resolve() != null;
    }

    @Override
    public String toString() {
        return "RegistryObject[" + name + "]";
    }
}
