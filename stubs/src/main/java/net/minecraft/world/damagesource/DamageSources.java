// Stand-in for Minecraft's DamageSources: the factory behind level.damageSources(), as the callers use it.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class DamageSources {
    public DamageSources() {
    }

    /** The game builds the sources from the registries; here the vanilla keys are known statically. */
    public DamageSources(net.minecraft.core.RegistryAccess registryAccess) {
        this();
    }

    /** source(key) */
    public DamageSource m_269079_(ResourceKey<DamageType> key) {
        // A new source on each call here; the game reuses one cached source per fixed type, so
        // identity checks differ.
        return new DamageSource(key, null, null);
    }

    /** source(key, direct, causing) */
    public DamageSource m_268998_(ResourceKey<DamageType> key, @Nullable Entity direct, @Nullable Entity causing) {
        return new DamageSource(key, direct, causing);
    }

    /** generic */
    public DamageSource m_269264_() {
        return this.m_269079_(DamageTypes.GENERIC);
    }

    /** generic hit (as the callers use it) */
    public DamageSource m_269571_() {
        return this.m_269079_(DamageTypes.GENERIC);
    }

    /** genericKill */
    public DamageSource m_287287_() {
        return this.m_269079_(DamageTypes.f_286979_);
    }

    /** lightningBolt */
    public DamageSource m_269548_() {
        return this.m_269079_(DamageTypes.f_268450_);
    }

    /** inWall */
    public DamageSource m_269318_() {
        return this.m_269079_(DamageTypes.f_268612_);
    }

    /** magic */
    public DamageSource m_269425_() {
        return this.m_269079_(DamageTypes.f_268515_);
    }

    /** wither */
    public DamageSource m_269251_() {
        return this.m_269079_(DamageTypes.WITHER);
    }

    /** fall */
    public DamageSource m_268989_() {
        return this.m_269079_(DamageTypes.FALL);
    }

    /** onFire */
    public DamageSource m_269387_() {
        return this.m_269079_(DamageTypes.ON_FIRE);
    }

    /** fellOutOfWorld */
    public DamageSource m_269341_() {
        return this.m_269079_(DamageTypes.f_268724_);
    }

    /** mobAttack */
    public DamageSource m_269333_(LivingEntity mob) {
        return new DamageSource(DamageTypes.MOB_ATTACK, mob, mob);
    }

    /** playerAttack (the host's attack command goes through it) */
    public DamageSource m_269075_(net.minecraft.world.entity.player.Player player) {
        return new DamageSource(DamageTypes.PLAYER_ATTACK, player, player);
    }

    /** arrow */
    public DamageSource m_269299_(Entity arrow, @Nullable Entity owner) {
        return new DamageSource(DamageTypes.ARROW, arrow, owner);
    }

    /** indirectMagic */
    public DamageSource m_269104_(Entity direct, @Nullable Entity causing) {
        return new DamageSource(DamageTypes.f_268530_, direct, causing);
    }

    /** mobProjectile */
    public DamageSource m_269418_(Entity projectile, @Nullable LivingEntity owner) {
        return new DamageSource(DamageTypes.MOB_PROJECTILE, projectile, owner);
    }

    /** explosion */
    public DamageSource m_269093_(@Nullable Entity direct, @Nullable Entity causing) {
        // Always EXPLOSION here; the game picks PLAYER_EXPLOSION when both entities are set.
        return new DamageSource(DamageTypes.EXPLOSION, direct, causing);
    }
}
