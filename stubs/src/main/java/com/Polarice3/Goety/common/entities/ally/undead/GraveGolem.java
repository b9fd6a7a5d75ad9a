// Stand-in for Goety's GraveGolem: a golem servant that fires haunted skulls at its target.
package com.Polarice3.Goety.common.entities.ally.undead;

import java.util.EnumSet;

import com.Polarice3.Goety.common.entities.ally.Summoned;
import com.Polarice3.Goety.common.entities.projectiles.HauntedSkullProjectile;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.Level;

public class GraveGolem extends Summoned {
    public GraveGolem(EntityType<? extends Summoned> type, Level level) {
        super(type, level);
    }

    protected void m_8099_() {
        super.m_8099_();
        this.f_21345_.m_25352_(3, new SkullGoal());
    }

    public static AttributeSupplier.Builder setCustomAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 160.0D)
                .m_22268_(Attributes.f_22279_, 0.2D)
                .m_22268_(Attributes.f_22281_, 12.0D)
                .m_22268_(Attributes.f_22278_, 1.0D)
                .m_22268_(Attributes.f_22277_, 32.0D);
    }

    /** Fires a haunted skull at the target every 40 ticks while it sees it. */
    public void shootSkull(LivingEntity target) {
        double dx = target.m_20185_() - this.m_20185_();
        double dy = target.m_20227_(0.5D) - this.m_20227_(0.75D);
        double dz = target.m_20189_() - this.m_20189_();
        HauntedSkullProjectile skull = new HauntedSkullProjectile(this, dx, dy, dz, this.m_9236_());
        skull.m_6034_(this.m_20185_(), this.m_20227_(0.75D), this.m_20189_());
        this.m_9236_().m_7967_(skull);
    }

    class SkullGoal extends Goal {
        private int cooldown = 20;

        SkullGoal() {
            this.m_7021_(EnumSet.of(Goal.Flag.LOOK));
        }

        public boolean m_8036_() {
            LivingEntity target = GraveGolem.this.m_5448_();
            return target != null && target.m_6084_();
        }

        public void m_8037_() {
            LivingEntity target = GraveGolem.this.m_5448_();
            if (target == null) {
                return;
            }
            GraveGolem.this.m_21563_().m_24960_(target, 30.0F, 30.0F);
            if (--this.cooldown <= 0 && GraveGolem.this.m_142582_(target)) {
                this.cooldown = 40;
                GraveGolem.this.shootSkull(target);
            }
        }
    }
}
