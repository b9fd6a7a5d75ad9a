/*
 * On the client, tracks whether a living StormBoss is near the local player. While one is, it
 * keeps the storm boss theme playing and replaces normal air terrain fog with a short light-gray
 * cylinder. The end-of-tick handler recomputes the shared static active flag; the two fog handlers
 * only read it, so the fog follows the boss with up to one tick of lag. The music handle lives in
 * ClientEvents.BOSS_MUSIC, which this class starts, checks and clears.
 */
package com.example.goety_arcane.client;

import com.Polarice3.Goety.client.events.ClientEvents;
import com.example.goety_arcane.entity.StormBoss;
import com.example.goety_arcane.sound.ModSounds;
import com.mojang.blaze3d.shaders.FogShape;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "goety_arcane", value = Dist.CLIENT)
public class StormBossCombatEffects {
    /**
     * Used both as the box inflation and as the radius of the squared-distance check (72 × 72 =
     * 5184).
     */
    private static final double BOSS_RANGE = 72.0D;
    private static final float FOG_NEAR = 28.0F;
    private static final float FOG_FAR = 42.0F;
    /**
     * Written only by setActive and read by both fog handlers. Its previous value decides whether
     * music has to be stopped.
     */
    private static boolean active = false;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // The tick event fires for both phases, so this keeps the search to one run per tick.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        Player player = mc.f_91074_;
        // With no player or world, this counts as no boss, so any music started earlier is stopped
        // and fog goes back to normal.
        if (player == null || mc.f_91073_ == null) {
            setActive(null, mc);
            return;
        }
        setActive(findBossNearby(player), mc);
    }

    private static StormBoss findBossNearby(Player player) {
        Level level = player.m_9236_();
        if (level == null) return null;
        // The box extends 72 along each axis, so its corners reach past 72 blocks. The
        // squared-distance check below trims it to a sphere: a boss offset by (60, 0, 60) is
        // inside the box, but 7200 > 5184 skips it.
        AABB box = player.m_20191_().m_82400_(BOSS_RANGE);
        for (StormBoss boss : level.m_6443_(StormBoss.class, box, e -> e.m_6084_())) {
            if (boss.m_9236_().m_46472_() != level.m_46472_()) continue;
            if (player.m_20280_(boss) > BOSS_RANGE * BOSS_RANGE) continue;
            // Returns the first match in the list order, which need not be the nearest boss; that
            // boss is handed to the music call.
            return boss;
        }
        return null;
    }

    private static void setActive(StormBoss boss, Minecraft mc) {
        boolean next = boss != null;
        if (next) {
            ensureMusicOn(boss, mc);
        } else if (active && ClientEvents.BOSS_MUSIC != null) {
            mc.m_91106_().m_120399_(ClientEvents.BOSS_MUSIC);
            ClientEvents.BOSS_MUSIC = null;
        }
        // Updated last, because the branch above needs the previous tick's value.
        active = next;
    }

    @SubscribeEvent
    public static void onRenderFog(ViewportEvent.RenderFog event) {
        if (!active) return;
        if (event.getMode() != FogRenderer.FogMode.FOG_TERRAIN) return;
        // Only plain-air views are changed; views with any other fog type keep their usual fog.
        if (event.getType() != FogType.NONE) return;
        event.setNearPlaneDistance(FOG_NEAR);
        event.setFarPlaneDistance(FOG_FAR);
        event.setFogShape(FogShape.CYLINDER);
        // In Forge's fog event, the new distances and shape only take effect when the event is
        // cancelled.
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onComputeFogColor(ViewportEvent.ComputeFogColor event) {
        if (!active) return;
        if (event.getCamera().m_167685_() != FogType.NONE) return;
        // Equal red, green and blue at 0.78 give a light gray.
        event.setRed(0.78F);
        event.setGreen(0.78F);
        event.setBlue(0.78F);
    }

    private static void ensureMusicOn(StormBoss boss, Minecraft mc) {
        // Returns while the tracked music is still playing, so the theme is not restarted every
        // tick.
        if (ClientEvents.BOSS_MUSIC != null && mc.m_91106_().m_120403_(ClientEvents.BOSS_MUSIC)) {
            return;
        }
        // Stops the regular music first, so it does not overlap the boss theme.
        mc.m_91397_().m_120186_();
        ClientEvents.playBossMusic(ModSounds.STORM_FAVORED_BOSS_THEME.get(), boss);
    }
}
