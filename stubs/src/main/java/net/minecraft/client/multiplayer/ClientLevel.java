// Stand-in for the game's ClientLevel: the client's view of the level the server player is in. Client side
// (isClientSide true), same dimension; time, weather, rules, blocks and entities are read from the server level.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class ClientLevel extends Level {
    private final Level server;

    public ClientLevel(Level server) {
        super(server.m_46472_(), true);
        this.server = server;
    }

    /** The server level this client level shows. */
    public Level server() { return server; }

    /** players(): the client's own player when it is in this level. */
    @Override
    public List<AbstractClientPlayer> m_6907_() {
        List<AbstractClientPlayer> out = new ArrayList<>();
        AbstractClientPlayer p = Minecraft.m_91087_().f_91074_;
        if (p != null && p.m_9236_() == this) out.add(p);
        return out;
    }

    @Override
    public long m_46467_() { return server.m_46467_(); }

    @Override
    public long m_46468_() { return server.m_46468_(); }

    @Override
    public float m_46722_(float partialTick) { return server.m_46722_(partialTick); }

    @Override
    public float m_46661_(float partialTick) { return server.m_46661_(partialTick); }

    @Override
    public GameRules m_46469_() { return server.m_46469_(); }

    @Override
    public BlockState m_8055_(BlockPos pos) { return server.m_8055_(pos); }

    @Override
    public Entity m_6815_(int id) { return server.m_6815_(id); }

    @Override
    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> predicate) {
        return server.m_6249_(except, box, predicate);
    }

    @Override
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> predicate) {
        return server.m_6443_(type, box, predicate);
    }

    /** entitiesForRendering() */
    public Iterable<Entity> entitiesForRendering() { return server.allEntities(); }
}
