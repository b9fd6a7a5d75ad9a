// Stand-in for the game's AbstractClientPlayer: a player on the client side.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    protected AbstractClientPlayer(ClientLevel level, Player mirrored) {
        super(level, mirrored.m_20183_(), mirrored.m_146908_(), mirrored.getScoreboardName());
    }
}
