// Stand-in for Goety's ObsidianMonolith: a motionless owned monolith that can be pulled back next
// to its owner.
package com.Polarice3.Goety.common.entities.hostile.servants;

import com.Polarice3.Goety.common.entities.neutral.Owned;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class ObsidianMonolith extends Owned {
    public ObsidianMonolith(EntityType<? extends Owned> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder setCustomAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 100.0D)
                .m_22268_(Attributes.f_22279_, 0.0D)
                .m_22268_(Attributes.f_22278_, 1.0D)
                .m_22268_(Attributes.f_22284_, 10.0D);
    }

    /** Moves to a spot 4 to 8 blocks from the entity, on its level. */
    public void teleportTowards(Entity entity) {
        double angle = this.m_217043_().m_188500_() * Math.PI * 2.0D;
        double dist = 4.0D + this.m_217043_().m_188500_() * 4.0D;
        this.m_6021_(entity.m_20185_() + Math.cos(angle) * dist, entity.m_20186_(), entity.m_20189_() + Math.sin(angle) * dist);
    }
}
