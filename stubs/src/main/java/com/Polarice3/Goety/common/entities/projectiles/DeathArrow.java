// Stand-in for Goety's DeathArrow: an arrow shot by a living shooter (its own entity type).
package com.Polarice3.Goety.common.entities.projectiles;

import com.Polarice3.Goety.common.entities.ModEntityType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;

public class DeathArrow extends Arrow {
    public DeathArrow(EntityType<? extends Arrow> type, Level level) {
        super(type, level);
    }

    public DeathArrow(Level level, LivingEntity shooter) {
        this(ModEntityType.DEATH_ARROW.get(), level);
        this.m_6034_(shooter.m_20185_(), shooter.m_20188_() - 0.1D, shooter.m_20189_());
        this.m_5602_(shooter);
    }
}
