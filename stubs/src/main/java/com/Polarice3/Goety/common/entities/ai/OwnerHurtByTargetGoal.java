// Stand-in helper for Goety's servants: targets whatever last hurt the true owner.
package com.Polarice3.Goety.common.entities.ai;

import com.Polarice3.Goety.common.entities.neutral.Owned;
import net.minecraft.world.entity.LivingEntity;

public class OwnerHurtByTargetGoal extends OwnerHurtTargetGoal {
    public OwnerHurtByTargetGoal(Owned mob) {
        super(mob);
    }

    /** The last creature that hurt the owner. */
    @Override
    protected LivingEntity ownerFoe(LivingEntity owner) {
        return owner.m_21188_();
    }
}
