// Stand-in for Minecraft's ServerBossEvent: the players who see a boss bar, and its visibility; changes reach this process's client overlay.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.gui.components.BossHealthOverlay;
import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> f_8296_ = new LinkedHashSet<>();
    private final Collection<ServerPlayer> f_8297_ = Collections.unmodifiableCollection(this.f_8296_);
    private boolean f_8298_ = true;

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        super(UUID.randomUUID(), name, color, overlay);
    }

    /** addPlayer: the player sees the bar (when it is visible). */
    public void m_6543_(ServerPlayer player) {
        if (this.f_8296_.add(player) && this.f_8298_) {
            // The game sends a boss-event packet to the player's connection; here this process's
            // overlay is updated directly.
            BossHealthOverlay.hostUpdate(player, this, true);
        }
    }

    /** Plain-name alias of m_6543_ (event/TrialBattleHandler). */
    public void addPlayer(ServerPlayer player) {
        this.m_6543_(player);
    }

    /** removePlayer */
    public void m_6539_(ServerPlayer player) {
        if (this.f_8296_.remove(player) && this.f_8298_) {
            BossHealthOverlay.hostUpdate(player, this, false);
        }
    }

    /** removeAllPlayers */
    public void m_7706_() {
        for (ServerPlayer p : new ArrayList<>(this.f_8296_)) {
            this.m_6539_(p);
        }
    }

    /** Plain-name alias of m_7706_ (event/TrialBattleHandler). */
    public void removeAllPlayers() {
        this.m_7706_();
    }

    /** setVisible: hides or shows the bar to every player that has it. */
    public void m_8321_(boolean visible) {
        if (visible != this.f_8298_) {
            this.f_8298_ = visible;
            for (ServerPlayer p : this.f_8296_) {
                BossHealthOverlay.hostUpdate(p, this, visible);
            }
        }
    }

    /** isVisible */
    public boolean m_8323_() {
        return this.f_8298_;
    }

    /** getPlayers */
    public Collection<ServerPlayer> m_8324_() {
        return this.f_8297_;
    }
}
