/*
 * Routes Forge server events into FocusSequenceController, which holds each player's run keyed by
 * the player's m_20148_() value. At the end of every server tick it advances all runs through
 * tickAll. While a player's run is active, right-click item and block interactions are cancelled
 * at highest priority. Death, logout, respawn and dimension travel each abort that player's run,
 * passing a reason string.
 */
package com.example.goety_arcane.event;

import com.example.goety_arcane.entity.FocusSequenceController;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Focus-mode sequence run：tick 推进、运行期间屏蔽右键输入，
 * 死亡/登出/重生/换维时中止 run。
 */
public class FocusSequenceEvents {

    /** 推进 run 的 tick。 */
    @SubscribeEvent
    public void onServerTickEnd(TickEvent.ServerTickEvent event) {
        // Only the END phase goes on, so tickAll runs once per server tick and not at both the
        // start and the end.
        if (event.phase != TickEvent.Phase.END) return;
        FocusSequenceController.tickAll();
    }

    /** focus-mode runner 期间屏蔽右键使用物品。 */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (isRunning(event.getEntity())) {
            // Because this listener runs at HIGHEST priority, cancelling here means later
            // listeners without receiveCanceled never see the click.
            event.setCanceled(true);
        }
    }

    /** focus-mode runner 期间屏蔽右键使用/交互方块。 */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (isRunning(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    private static boolean isRunning(Player player) {
        // When the level's f_46443_ flag is true this returns false without asking the controller,
        // so clicks are never cancelled on that side.
        return !player.m_9236_().f_46443_
                && FocusSequenceController.isRunning(player.m_20148_());
    }

    /** 玩家死亡：中止 run。 */
    @SubscribeEvent
    public void onLivingDeath(LivingDeathEvent event) {
        // Only ServerPlayer deaths abort a run, so other living entities dying is ignored.
        if (event.getEntity() instanceof ServerPlayer sp) {
            FocusSequenceController.abort(sp.m_20148_(), "death");
        }
    }

    /** 玩家退出：中止 run。 */
    @SubscribeEvent
    public void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Logout and respawn skip the type check and abort for whatever player the event carries.
        FocusSequenceController.abort(event.getEntity().m_20148_(), "logout");
    }

    /** 玩家重生：中止 run。 */
    @SubscribeEvent
    public void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        FocusSequenceController.abort(event.getEntity().m_20148_(), "respawn");
    }

    /** 换维度：中止 run。 */
    @SubscribeEvent
    public void onChangeDim(EntityTravelToDimensionEvent event) {
        // Fires when travel is requested, so the run is aborted before the player arrives in the
        // new dimension.
        if (event.getEntity() instanceof ServerPlayer sp) {
            FocusSequenceController.abort(sp.m_20148_(), "dimension");
        }
    }
}
