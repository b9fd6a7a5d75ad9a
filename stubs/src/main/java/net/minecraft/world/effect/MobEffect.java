// Stand-in for Minecraft's MobEffect: category, colour, attribute modifiers and the per-tick hook.
package net.minecraft.world.effect;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;
    private final Map<Attribute, AttributeModifier> attributeModifiers = new LinkedHashMap<>();

    public MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    /** applyEffectTick: what the effect does on the ticks m_6584_ allows. */
    public void m_6742_(LivingEntity entity, int amplifier) {
    }

    /** isDurationEffectTick */
    public boolean m_6584_(int duration, int amplifier) {
        // Always false here, and the tick hook is empty; the game's base class runs regeneration,
        // poison, wither and hunger on their own intervals.
        return false;
    }

    /** getCategory */
    public MobEffectCategory m_19483_() {
        return this.category;
    }

    /** isBeneficial */
    public boolean m_19486_() {
        return this.category == MobEffectCategory.BENEFICIAL;
    }

    /** getColor */
    public int m_19484_() {
        return this.color;
    }

    /** addAttributeModifier(attribute, uuid, amount per level, operation) */
    public MobEffect m_19472_(Attribute attribute, String uuid, double amount, AttributeModifier.Operation operation) {
        this.attributeModifiers.put(attribute, new AttributeModifier(UUID.fromString(uuid), this.toString(), amount, operation));
        return this;
    }

    /** getAttributeModifiers */
    public Map<Attribute, AttributeModifier> m_19485_() {
        return this.attributeModifiers;
    }

    /** addAttributeModifiers: applied when the effect starts or changes level. */
    public void m_6385_(LivingEntity entity, int amplifier) {
        for (Map.Entry<Attribute, AttributeModifier> e : this.attributeModifiers.entrySet()) {
            AttributeInstance inst = entity.m_21051_(e.getKey());
            if (inst != null) {
                AttributeModifier m = e.getValue();
                inst.m_22120_(m.m_22209_());
                inst.m_22125_(new AttributeModifier(m.m_22209_(), m.m_22214_() + " " + amplifier,
                        m.m_22218_() * (amplifier + 1), m.m_22217_()));
            }
        }
    }

    /** removeAttributeModifiers: applied when the effect ends. */
    public void m_6386_(LivingEntity entity, int amplifier) {
        for (Map.Entry<Attribute, AttributeModifier> e : this.attributeModifiers.entrySet()) {
            AttributeInstance inst = entity.m_21051_(e.getKey());
            if (inst != null) {
                inst.m_22120_(e.getValue().m_22209_());
            }
        }
    }
}
