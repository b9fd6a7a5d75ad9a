// Stand-in for Minecraft's MoveTowardsRestrictionGoal: walks back into the mob's home area when outside it.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;

public class MoveTowardsRestrictionGoal extends Goal {
    private final PathfinderMob mob;
    private final double speedModifier;
    private double wantedX;
    private double wantedY;
    private double wantedZ;

    public MoveTowardsRestrictionGoal(PathfinderMob mob, double speedModifier) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (this.mob.m_21533_()) {
            return false;
        }
        // Aims straight at the bottom centre of the home block; the game instead picks a random
        // spot toward it, and may fail to find one.
        BlockPos c = this.mob.m_21534_();
        this.wantedX = c.m_123341_() + 0.5D;
        this.wantedY = c.m_123342_();
        this.wantedZ = c.m_123343_() + 0.5D;
        return true;
    }

    @Override
    public boolean m_8045_() {
        return !this.mob.m_21573_().m_26571_();
    }

    @Override
    public void m_8056_() {
        this.mob.m_21573_().m_26519_(this.wantedX, this.wantedY, this.wantedZ, this.speedModifier);
    }
}
