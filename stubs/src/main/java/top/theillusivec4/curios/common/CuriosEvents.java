// Stand-in for Curios' own game-bus handlers: a right-click with a curio that allows it puts it on
// (CuriosApi.equipFromUse), and every server player tick calls curioTick on what the player wears
// (CuriosApi.tickCurios).
package top.theillusivec4.curios.common;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

@Mod.EventBusSubscriber(modid = "curios", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class CuriosEvents {
    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        Player player = event.getEntity();
        ItemStack held = event.getItemStack();
        if (player.m_9236_().f_46443_ || !(held.m_41720_() instanceof ICurioItem)) {
            return;
        }
        if (CuriosApi.equipFromUse(player, held)) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only server players tick here; real Curios ticks curios of every living entity.
        if (event.phase == TickEvent.Phase.END && !event.player.m_9236_().f_46443_) {
            CuriosApi.tickCurios(event.player);
        }
    }
}
