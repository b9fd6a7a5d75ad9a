/*
 * Places lightning traps on each call to useSpell during the channelled thunderstorm, starting
 * once castTime reaches START_TICK. Each call spawns two traps, or four with the matching staff,
 * at random offsets around a centre. The centre is the target during the first thirty ticks after
 * the start, and the caster afterwards.
 */
package com.example.goety_arcane.magic.spells.storm;

import com.Polarice3.Goety.common.magic.SpellStat;
import com.Polarice3.Goety.common.magic.spells.storm.ThunderstormSpell;
import com.Polarice3.Goety.utils.MobUtil;
import com.example.goety_arcane.entity.PowerLightningTrap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * 雷暴术：更多陷阱 + 更大范围。
 */
public class PowerThunderstormSpell extends ThunderstormSpell {
    /**
     * Any castTime below this spawns nothing.
     */
    public static final int START_TICK = 10;

    @Override
    public void useSpell(ServerLevel worldIn, LivingEntity caster, ItemStack staff, int castTime, SpellStat spellStat) {
        if (castTime < START_TICK) {
            return;
        }
        double radius = spellStat.getRadius();
        LivingEntity target = getTarget(caster, 32);
        int amount = rightStaff(staff) ? 4 : 2;
        for (int i = 0; i < amount; i++) {
            BlockPos blockPos = caster.m_20183_();
            // Centring on the target holds only for castTime 10 to 39; from 40 on, or when no
            // target is found within 32, traps centre on the caster.
            if (castTime < START_TICK + 30 && target != null) {
                blockPos = target.m_20183_();
            }
            // Random x and z offsets drawn with bounds -16 and 16 spread the traps around the
            // centre, each trap independently.
            blockPos = blockPos.m_7918_(worldIn.f_46441_.m_216339_(-16, 16), 0,
                    worldIn.f_46441_.m_216339_(-16, 16));
            PowerLightningTrap trap = new PowerLightningTrap(worldIn, blockPos.m_123341_() + 0.5, blockPos.m_123342_(), blockPos.m_123343_() + 0.5);
            trap.setOwner(caster);
            trap.setDuration(60);
            // The spell radius is added to the trap's own radius rather than replacing it.
            trap.setRadius((float) (trap.radius() + radius));
            MobUtil.moveDownToGround(trap);
            worldIn.m_7967_(trap);
        }
    }
}
