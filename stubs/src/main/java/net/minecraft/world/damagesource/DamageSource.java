// Stand-in for Minecraft's DamageSource: a damage type (key and value) with direct and causing entities.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class DamageSource {
    @Nullable
    private final Holder<DamageType> holder;
    @Nullable
    private final ResourceKey<DamageType> key;
    private final DamageType type;
    @Nullable
    private final Entity directEntity;
    @Nullable
    private final Entity causingEntity;

    public DamageSource(Holder<DamageType> holder, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this.holder = holder;
        this.key = holder.m_203543_().orElse(null);
        this.type = holder.m_203334_();
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageSource(Holder<DamageType> holder, @Nullable Entity entity) {
        this(holder, entity, entity);
    }

    public DamageSource(Holder<DamageType> holder) {
        this(holder, null, null);
    }

    /** For stand-ins that make a source straight from a vanilla key (the game goes through the registry). */
    public DamageSource(ResourceKey<DamageType> key, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this.holder = null;
        this.key = key;
        DamageType t = DamageTypes.VALUES.get(key);
        this.type = t != null ? t : new DamageType(key.m_135782_().m_135815_(), 0.0F);
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    /** getEntity: the causing entity. */
    @Nullable
    public Entity m_7639_() {
        return this.causingEntity;
    }

    /** getDirectEntity */
    @Nullable
    public Entity m_7640_() {
        return this.directEntity;
    }

    /** is(TagKey) */
    public boolean m_269533_(TagKey<DamageType> tag) {
        // Tag membership comes only from the static tables in DamageTypes, so a tag never bound
        // there gives false, unlike the game, which checks the type holder's tags as loaded from
        // data.
        return DamageTypes.inTag(tag, this.key);
    }

    /** is(ResourceKey) */
    public boolean m_276093_(ResourceKey<DamageType> key) {
        return this.key != null && this.key.equals(key);
    }

    /** type */
    public DamageType m_269415_() {
        return this.type;
    }

    /** typeHolder */
    @Nullable
    public Holder<DamageType> m_269150_() {
        return this.holder;
    }

    /** getMsgId */
    public String m_19385_() {
        return this.type.msgId();
    }

    /** isIndirect */
    public boolean m_19378_() {
        return this.causingEntity != this.directEntity;
    }

    /** getSourcePosition */
    @Nullable
    public Vec3 m_7270_() {
        return this.directEntity != null ? this.directEntity.m_20182_() : null;
    }

    @Override
    public String toString() {
        return "DamageSource (" + this.type.msgId() + ")";
    }
}
