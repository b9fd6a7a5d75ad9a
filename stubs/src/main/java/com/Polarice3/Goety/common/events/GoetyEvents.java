// Stand-in for Goety's own game-bus handlers: only shields (MiscCapHelper). While the shield time
// lasts, each shield takes one hit in place of its bearer; when it runs out the shields are gone.
package com.Polarice3.Goety.common.events;

import com.Polarice3.Goety.utils.MiscCapHelper;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "goety", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class GoetyEvents {
    @SubscribeEvent
    public static void onLivingAttack(LivingAttackEvent event) {
        LivingEntity target = event.getEntity();
        if (event.isCanceled() || target.m_9236_().f_46443_ || MiscCapHelper.getShields(target) <= 0) {
            return;
        }
        if (MiscCapHelper.getShieldTime(target) <= 0) {
            MiscCapHelper.setShields(target, 0);
            return;
        }
        MiscCapHelper.setShields(target, MiscCapHelper.getShields(target) - 1);
        event.setCanceled(true);
    }
}
