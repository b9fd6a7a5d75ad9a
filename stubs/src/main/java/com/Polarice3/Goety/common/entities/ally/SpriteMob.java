// Stand-in for Goety's SpriteMob: a small summoned servant that fights its owner's enemies.
package com.Polarice3.Goety.common.entities.ally;

import com.Polarice3.Goety.common.entities.ai.AttackTargetGoal;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class SpriteMob extends Summoned {
    public SpriteMob(EntityType<? extends Summoned> type, Level level) {
        super(type, level);
    }

    protected void m_8099_() {
        super.m_8099_();
        this.f_21345_.m_25352_(4, new AttackTargetGoal(this, 1.2D));
        this.f_21345_.m_25352_(8, new WanderGoal(this, 1.0D));
    }

    public static AttributeSupplier.Builder setCustomAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 10.0D)
                .m_22268_(Attributes.f_22279_, 0.3D)
                .m_22268_(Attributes.f_22281_, 3.0D)
                .m_22268_(Attributes.f_22277_, 16.0D);
    }
}
