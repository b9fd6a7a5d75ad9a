// Stand-in for Minecraft's AttributeInstance: base value plus modifiers, computed the game's way.
package net.minecraft.world.entity.ai.attributes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

public class AttributeInstance {
    private final Attribute attribute;
    private final Consumer<AttributeInstance> onDirty;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
    private final Set<UUID> permanent = new LinkedHashSet<>();
    private double baseValue;
    private double cachedValue;
    private boolean dirty = true;

    public AttributeInstance(Attribute attribute, Consumer<AttributeInstance> onDirty) {
        this.attribute = attribute;
        this.onDirty = onDirty;
        this.baseValue = attribute.m_22082_();
    }

    /** getAttribute */
    public Attribute m_22099_() {
        return this.attribute;
    }

    /** getBaseValue */
    public double m_22115_() {
        return this.baseValue;
    }

    /** setBaseValue */
    public void m_22100_(double value) {
        if (value != this.baseValue) {
            this.baseValue = value;
            this.setDirty();
        }
    }

    /** getModifiers */
    public Set<AttributeModifier> m_22122_() {
        return new LinkedHashSet<>(this.modifiers.values());
    }

    /** getModifier */
    public AttributeModifier m_22111_(UUID id) {
        return this.modifiers.get(id);
    }

    /** hasModifier */
    public boolean m_22109_(AttributeModifier modifier) {
        return this.modifiers.containsKey(modifier.m_22209_());
    }

    /** addTransientModifier */
    public void m_22118_(AttributeModifier modifier) {
        if (this.modifiers.putIfAbsent(modifier.m_22209_(), modifier) != null) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
        this.setDirty();
    }

    /** addPermanentModifier */
    public void m_22125_(AttributeModifier modifier) {
        this.m_22118_(modifier);
        this.permanent.add(modifier.m_22209_());
    }

    /** removeModifier(AttributeModifier) */
    public void m_22130_(AttributeModifier modifier) {
        this.m_22120_(modifier.m_22209_());
    }

    /** removeModifier(UUID) */
    public void m_22120_(UUID id) {
        if (this.modifiers.remove(id) != null) {
            this.permanent.remove(id);
            this.setDirty();
        }
    }

    /** removeModifiers */
    public void m_22132_() {
        this.modifiers.clear();
        this.permanent.clear();
        this.setDirty();
    }

    /** getValue: base, then ADDITION, then MULTIPLY_BASE on the sum, then MULTIPLY_TOTAL, clamped. */
    public double m_22135_() {
        if (this.dirty) {
            double base = this.baseValue;
            for (AttributeModifier m : this.modifiers.values()) {
                if (m.m_22217_() == AttributeModifier.Operation.ADDITION) {
                    base += m.m_22218_();
                }
            }
            double value = base;
            for (AttributeModifier m : this.modifiers.values()) {
                if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_BASE) {
                    value += base * m.m_22218_();
                }
            }
            for (AttributeModifier m : this.modifiers.values()) {
                if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_TOTAL) {
                    value *= 1.0D + m.m_22218_();
                }
            }
            this.cachedValue = this.attribute.m_6740_(value);
            this.dirty = false;
        }
        return this.cachedValue;
    }

    private void setDirty() {
        this.dirty = true;
        if (this.onDirty != null) {
            this.onDirty.accept(this);
        }
    }

    /** save: base value and permanent modifiers. */
    public CompoundTag m_22136_() {
        CompoundTag tag = new CompoundTag();
        // The game also stores the attribute's registry name and leaves out an empty Modifiers
        // list.
        tag.m_128347_("Base", this.baseValue);
        ListTag list = new ListTag();
        for (UUID id : this.permanent) {
            AttributeModifier m = this.modifiers.get(id);
            if (m != null) {
                list.add(m.m_22219_());
            }
        }
        tag.m_128365_("Modifiers", list);
        return tag;
    }

    /** load */
    public void m_22113_(CompoundTag tag) {
        this.baseValue = tag.m_128459_("Base");
        ListTag list = tag.m_128437_("Modifiers", 10);
        Collection<UUID> old = new ArrayList<>(this.permanent);
        for (UUID id : old) {
            this.modifiers.remove(id);
        }
        this.permanent.clear();
        for (int i = 0; i < list.size(); i++) {
            AttributeModifier m = AttributeModifier.m_22212_(list.m_128728_(i));
            this.modifiers.put(m.m_22209_(), m);
            this.permanent.add(m.m_22209_());
        }
        this.setDirty();
    }
}
