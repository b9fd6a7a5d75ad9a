package com.example.goety_arcane.event;

import com.example.goety_arcane.entity.ModEntities;
import com.example.goety_arcane.entity.VoidSlayer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Spawns Void Slayers around players in the End. Every minute each such player rolls a one in
 * four chance; a slayer then appears 16 to 24 blocks away, unless one already hunts within 64
 * blocks. The Void Slayer type exists only with Iron's Spells, so nothing spawns without it.
 */
public class VoidSlayerSpawner {
    private static final int CHECK_INTERVAL = 1200;
    private static final int CHANCE = 4;
    private static final double NEARBY_RADIUS = 64.0D;

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // The tick event fires twice per tick. Acting only on END runs the check once.
        if (event.phase != TickEvent.Phase.END) return;
        Player player = event.player;
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        if (level.m_46472_() != Level.f_46430_ || level.m_46791_() == Difficulty.PEACEFUL) return;
        // The player's own tick count sets the rhythm. Each player checks every 1200 ticks (60
        // seconds), not all at the same moment.
        if (player.f_19797_ % CHECK_INTERVAL != 0 || !ModEntities.isIronSpellsLoaded()) return;
        // Passes only when the roll is 0 out of 0–3, a one in four chance.
        if (level.f_46441_.m_188503_(CHANCE) != 0) return;
        // The nearby check runs after the roll, so the costlier entity search is skipped three
        // times out of four.
        if (!level.m_45976_(VoidSlayer.class, player.m_20191_().m_82400_(NEARBY_RADIUS)).isEmpty()) return;

        double angle = level.f_46441_.m_188500_() * Math.PI * 2.0D;
        // The distance is 16 plus up to 8. For example, 0.5 gives 20 blocks.
        double distance = 16.0D + level.f_46441_.m_188500_() * 8.0D;
        // The height is kept at the player's own feet.
        BlockPos pos = BlockPos.m_274561_(player.m_20185_() + Math.cos(angle) * distance, player.m_20186_(),
                player.m_20189_() + Math.sin(angle) * distance);
        VoidSlayer slayer = ModEntities.VOID_SLAYER.get().m_20615_(level);
        // A failed creation simply skips this spawn.
        if (slayer == null) return;
        slayer.m_20035_(pos, level.f_46441_.m_188501_() * 360.0F, 0.0F);
        // The slayer is set up before it is added to the level.
        slayer.m_6518_(level, level.m_6436_(pos), MobSpawnType.EVENT, null, null);
        level.m_7967_(slayer);
    }
}
