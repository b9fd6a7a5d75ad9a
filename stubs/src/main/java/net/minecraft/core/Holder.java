// Stand-in for Minecraft's Holder: a value, optionally with the registry key it is held under.
package net.minecraft.core;

import java.util.Optional;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceKey;

public interface Holder<T> extends Supplier<T> {
    T m_203334_();

    Optional<ResourceKey<T>> m_203543_();

    default T get() { return m_203334_(); }

    class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final Supplier<T> value;

        public Reference(ResourceKey<T> key, Supplier<T> value) {
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> m_205785_() { return key; }
        public T m_203334_() {
            T v = value.get();
            if (v == null) throw new IllegalStateException("Trying to access unbound value '" + key + "' from registry");
            return v;
        }
        public Optional<ResourceKey<T>> m_203543_() { return Optional.of(key); }

        /**
         * Prints only the key; Minecraft's Reference also prints its bound value.
         */
        @Override public String toString() { return "Reference{" + key + "}"; }
    }
}
