// Stand-in for Goety's Cultist: a hostile humanoid with an arm pose for its renderer and basic
// look-around goals.
package com.Polarice3.Goety.common.entities.hostile.cultists;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class Cultist extends Monster {
    protected Cultist(EntityType<? extends Cultist> type, Level level) {
        super(type, level);
    }

    protected void m_8099_() {
        super.m_8099_();
        this.f_21345_.m_25352_(8, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(10, new RandomLookAroundGoal(this));
    }

    public CultistArmPose getArmPose() {
        return this.m_5912_() ? CultistArmPose.ATTACKING : CultistArmPose.CROSSED;
    }

    public enum CultistArmPose {
        CROSSED,
        ATTACKING,
        SPELLCASTING,
        SPELL_AND_WEAPON,
        BOW_AND_ARROW,
        CROSSBOW_HOLD,
        CROSSBOW_CHARGE,
        TORCH_AND_WEAPON,
        CELEBRATING,
        DYING,
        NEUTRAL
    }
}
