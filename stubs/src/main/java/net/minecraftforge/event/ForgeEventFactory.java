// Stand-in for Forge's ForgeEventFactory: only the hooks this mod calls.
package net.minecraftforge.event;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ArrowLooseEvent;

public class ForgeEventFactory {
    private ForgeEventFactory() {
    }

    /** Posts ArrowLooseEvent; the (possibly changed) charge, or -1 when canceled. */
    public static int onArrowLoose(ItemStack stack, Level level, Player player, int charge, boolean hasAmmo) {
        ArrowLooseEvent evt = new ArrowLooseEvent(player, stack, level, charge, hasAmmo);
        if (MinecraftForge.EVENT_BUS.post(evt)) return -1;
        return evt.getCharge();
    }
}
