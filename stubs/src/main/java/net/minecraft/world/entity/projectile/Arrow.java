// Stand-in for Minecraft's Arrow: a plain arrow that carries mob effects (from a potion arrow's item) onto what it hits.
package net.minecraft.world.entity.projectile;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class Arrow extends AbstractArrow {
    private final Set<MobEffectInstance> f_36852_ = new HashSet<>();

    public Arrow(EntityType<? extends Arrow> type, Level level) {
        super(type, level);
    }

    public Arrow(Level level, double x, double y, double z) {
        super(EntityType.f_20548_, x, y, z, level);
    }

    public Arrow(Level level, LivingEntity shooter) {
        super(EntityType.f_20548_, shooter, level);
    }

    /** setEffectsFromItem: a plain arrow item carries no effects; effects added before are dropped. */
    public void m_36878_(ItemStack stack) {
        // The stack is ignored. Unlike Minecraft, a tipped arrow item also just clears the effects
        // here.
        this.f_36852_.clear();
    }

    /** addEffect */
    public void m_36870_(MobEffectInstance effect) {
        this.f_36852_.add(effect);
    }

    @Override
    protected void m_7761_(LivingEntity target) {
        super.m_7761_(target);
        Entity owner = this.m_19749_();
        for (MobEffectInstance effect : this.f_36852_) {
            target.m_147207_(new MobEffectInstance(effect), owner);
        }
    }

    @Override
    protected ItemStack m_7941_() {
        return new ItemStack(Items.f_42412_);
    }
}
