// Stand-in for the game's LerpingBossEvent: the client's copy of a boss bar, following the server's bar (what the boss
// event packets carry). Plain: the progress is shown as it is, without easing, so recorded frames are repeatable.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

public class LerpingBossEvent extends BossEvent {
    private final BossEvent source;

    public LerpingBossEvent(BossEvent source) {
        super(source.m_18860_(), source.m_18861_(), source.m_18862_(), source.m_18863_());
        this.source = source;
    }

    @Override
    public Component m_18861_() {
        return source.m_18861_();
    }

    @Override
    public float m_142717_() {
        return source.m_142717_();
    }

    @Override
    public BossEvent.BossBarColor m_18862_() {
        return source.m_18862_();
    }

    @Override
    public BossEvent.BossBarOverlay m_18863_() {
        return source.m_18863_();
    }
}
