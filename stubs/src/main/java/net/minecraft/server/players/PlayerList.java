// Stand-in for Minecraft's PlayerList: the logged-in players, log in/out and respawn with Forge's player events.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer f_11195_;
    private final List<ServerPlayer> f_11196_ = new ArrayList<>();
    private final Map<UUID, ServerPlayer> f_11197_ = new HashMap<>();

    public PlayerList(MinecraftServer server) {
        this.f_11195_ = server;
    }

    /** getServer */
    public MinecraftServer m_7873_() {
        return this.f_11195_;
    }

    /**
     * Logs a player in (the game's placeNewPlayer, without the network handshake): the player joins
     * its level and the list, then Forge's PlayerLoggedInEvent is posted.
     */
    public void placeNewPlayer(ServerPlayer player) {
        if (player.m_213877_()) {
            // The same player object logging in again after a log out.
            player.m_146912_();
        }
        if (this.f_11196_.contains(player)) {
            return;
        }
        this.f_11196_.add(player);
        this.f_11197_.put(player.m_20148_(), player);
        player.m_284548_().m_8834_(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** remove: Forge's PlayerLoggedOutEvent, then the player leaves its level and the list. */
    public void m_11286_(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        if (player.f_36096_ != null) {
            player.m_6915_();
        }
        // The game saves the player's data before this; nothing is saved here.
        player.m_284548_().m_143261_(player, Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        this.f_11196_.remove(player);
        if (this.f_11197_.get(player.m_20148_()) == player) {
            this.f_11197_.remove(player.m_20148_());
        }
    }

    /**
     * respawn: as in the game a new ServerPlayer (same name and UUID) replaces the old one in the
     * overworld; it keeps the inventory and abilities when keepEverything is true (returning from
     * the End), otherwise only the abilities. Forge's PlayerRespawnEvent follows.
     */
    public ServerPlayer m_11236_(ServerPlayer old, boolean keepEverything) {
        this.f_11196_.remove(old);
        old.m_284548_().m_143261_(old, Entity.RemovalReason.DISCARDED);
        // Always the overworld; the game respawns in the level of the player's set spawn when it
        // has one.
        ServerLevel overworld = this.f_11195_.m_129783_();
        ServerPlayer fresh = new ServerPlayer(this.f_11195_, overworld, old.getScoreboardName());
        fresh.f_8906_ = old.f_8906_;
        fresh.f_8906_.f_9743_ = fresh;
        CompoundTag abilities = new CompoundTag();
        old.m_150110_().m_35945_(abilities);
        fresh.m_150110_().m_35950_(abilities);
        if (keepEverything) {
            for (int i = 0; i < old.m_150109_().m_6643_(); ++i) {
                fresh.m_150109_().m_6836_(i, old.m_150109_().m_8020_(i));
            }
            fresh.m_150109_().f_35977_ = old.m_150109_().f_35977_;
        }
        this.f_11196_.add(fresh);
        this.f_11197_.put(fresh.m_20148_(), fresh);
        overworld.m_8834_(fresh);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(fresh, keepEverything));
        return fresh;
    }

    /** getPlayers */
    public List<ServerPlayer> m_11314_() {
        return Collections.unmodifiableList(this.f_11196_);
    }

    /** getPlayer(uuid) */
    public ServerPlayer m_11259_(UUID id) {
        return this.f_11197_.get(id);
    }

    /** Plain-name alias of m_11259_ (event/TrialBattleHandler). */
    public ServerPlayer getPlayer(UUID id) {
        return this.m_11259_(id);
    }

    /** getPlayerByName */
    public ServerPlayer m_11255_(String name) {
        for (ServerPlayer p : this.f_11196_) {
            if (p.getScoreboardName().equalsIgnoreCase(name)) {
                return p;
            }
        }
        return null;
    }

    /** getPlayerCount */
    public int m_11309_() {
        return this.f_11196_.size();
    }
}
