// Stand-in for Forge's PacketDistributor: which players a server-to-client message is for.
package net.minecraftforge.network;

import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/**
 * Only PLAYER, TRACKING_ENTITY, TRACKING_ENTITY_AND_SELF and ALL; Forge also has SERVER,
 * DIMENSION, NEAR, TRACKING_CHUNK and others.
 */
public class PacketDistributor<T> {
    /** Exactly the given player. */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(s -> {
        ServerPlayer p = s.get();
        return new PacketTarget(q -> q == p, p);
    });

    /** The players tracking the entity (here: those in the entity's level), not the entity itself. */
    public static final PacketDistributor<Entity> TRACKING_ENTITY = new PacketDistributor<>(s -> {
        Entity e = s.get();
        return new PacketTarget(q -> q != e && q.m_9236_() == e.m_9236_(), null);
    });

    /** The players tracking the entity, and the entity itself when it is a player. */
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>(s -> {
        Entity e = s.get();
        return new PacketTarget(q -> q == e || q.m_9236_() == e.m_9236_(), e instanceof ServerPlayer sp ? sp : null);
    });

    /** Every player. */
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>(s -> new PacketTarget(q -> true, null));

    private final Function<Supplier<T>, PacketTarget> factory;

    private PacketDistributor(Function<Supplier<T>, PacketTarget> factory) {
        this.factory = factory;
    }

    public PacketTarget with(Supplier<T> input) {
        return factory.apply(input);
    }

    public PacketTarget noArg() {
        return factory.apply(() -> null);
    }

    public static class PacketTarget {
        private final Predicate<ServerPlayer> includes;
        private final ServerPlayer named;

        PacketTarget(Predicate<ServerPlayer> includes, ServerPlayer named) {
            this.includes = includes;
            this.named = named;
        }

        /** True when the given player is among the targets. */
        public boolean includes(ServerPlayer player) {
            return player != null && includes.test(player);
        }

        /** The player the target names, if any. */
        public ServerPlayer namedPlayer() {
            return named;
        }
    }
}
