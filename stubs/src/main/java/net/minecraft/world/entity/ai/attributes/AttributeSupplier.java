// Stand-in for Minecraft's AttributeSupplier: the attributes (and base values) a living type has.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

public class AttributeSupplier {
    private final Map<Attribute, Double> instances;

    public AttributeSupplier(Map<Attribute, Double> instances) {
        this.instances = new LinkedHashMap<>(instances);
    }

    /** hasAttribute */
    public boolean m_22258_(Attribute attribute) {
        return this.instances.containsKey(attribute);
    }

    /** getBaseValue */
    public double m_22245_(Attribute attribute) {
        Double v = this.instances.get(attribute);
        if (v == null) {
            throw new IllegalArgumentException("Can't find attribute " + attribute);
        }
        return v;
    }

    /** createInstance: a fresh instance with this supplier's base value, or null if absent. */
    public AttributeInstance m_22250_(java.util.function.Consumer<AttributeInstance> onDirty, Attribute attribute) {
        Double v = this.instances.get(attribute);
        if (v == null) {
            return null;
        }
        AttributeInstance inst = new AttributeInstance(attribute, onDirty);
        inst.m_22100_(v);
        return inst;
    }

    /** The attributes this supplier holds. */
    public Map<Attribute, Double> attributes() {
        return this.instances;
    }

    /** builder */
    public static Builder m_22244_() {
        return new Builder();
    }

    public static class Builder {
        private final Map<Attribute, Double> builder = new LinkedHashMap<>();

        public Builder() {
        }

        public Builder(AttributeSupplier base) {
            this.builder.putAll(base.instances);
        }

        /** add(attribute): with its default value. */
        public Builder m_22266_(Attribute attribute) {
            this.builder.put(attribute, attribute.m_22082_());
            return this;
        }

        /** add(attribute, base value) */
        public Builder m_22268_(Attribute attribute, double value) {
            this.builder.put(attribute, value);
            return this;
        }

        /** build */
        public AttributeSupplier m_22265_() {
            // The game's builder refuses adds after build; this one accepts them.
            return new AttributeSupplier(this.builder);
        }
    }
}
