// Stand-in for Forge's SimpleChannel: each message is really encoded to bytes, decoded and handled on the other side of this process.
package net.minecraftforge.network.simple;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private static final class Codec<M> {
        final int index;
        final Class<M> type;
        final BiConsumer<M, FriendlyByteBuf> encoder;
        final Function<FriendlyByteBuf, M> decoder;
        final BiConsumer<M, Supplier<NetworkEvent.Context>> handler;
        final NetworkDirection direction; // null: both ways

        Codec(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
              BiConsumer<M, Supplier<NetworkEvent.Context>> handler, NetworkDirection direction) {
            this.index = index;
            this.type = type;
            this.encoder = encoder;
            this.decoder = decoder;
            this.handler = handler;
            this.direction = direction;
        }
    }

    private final ResourceLocation name;
    private final Supplier<String> version;
    private final Predicate<String> clientAccepted;
    private final Predicate<String> serverAccepted;
    private final Map<Integer, Codec<?>> byIndex = new ConcurrentHashMap<>();
    private final Map<Class<?>, Codec<?>> byType = new ConcurrentHashMap<>();

    public SimpleChannel(ResourceLocation name, Supplier<String> version, Predicate<String> clientAccepted, Predicate<String> serverAccepted) {
        this.name = name;
        this.version = version;
        this.clientAccepted = clientAccepted;
        this.serverAccepted = serverAccepted;
    }

    public <MSG> void registerMessage(int index, Class<MSG> messageType, BiConsumer<MSG, FriendlyByteBuf> encoder,
                                      Function<FriendlyByteBuf, MSG> decoder, BiConsumer<MSG, Supplier<NetworkEvent.Context>> messageConsumer) {
        registerMessage(index, messageType, encoder, decoder, messageConsumer, Optional.empty());
    }

    public <MSG> void registerMessage(int index, Class<MSG> messageType, BiConsumer<MSG, FriendlyByteBuf> encoder,
                                      Function<FriendlyByteBuf, MSG> decoder, BiConsumer<MSG, Supplier<NetworkEvent.Context>> messageConsumer,
                                      Optional<NetworkDirection> networkDirection) {
        if (index < 0 || index > 255) throw new IllegalArgumentException("Message index out of range: " + index);
        Codec<MSG> codec = new Codec<>(index, messageType, encoder, decoder, messageConsumer, networkDirection.orElse(null));
        if (byIndex.putIfAbsent(index, codec) != null) {
            throw new IllegalArgumentException("Channel " + name + ": message index " + index + " is already registered");
        }
        byType.put(messageType, codec);
    }

    /** How many messages are registered (the host's start-up summary). */
    public int messageCount() {
        return byIndex.size();
    }

    /** Client to server: handled with the local client's server-side player as sender. */
    public <MSG> void sendToServer(MSG message) {
        deliver(message, NetworkDirection.PLAY_TO_SERVER, NetworkHooks.clientPlayer.get());
    }

    /** Server to client: reaches the one client of this process when its player is among the targets. */
    public <MSG> void send(PacketDistributor.PacketTarget target, MSG message) {
        ServerPlayer local = NetworkHooks.clientPlayer.get();
        if (local == null) local = target.namedPlayer();
        if (local == null || !target.includes(local)) return;
        deliver(message, NetworkDirection.PLAY_TO_CLIENT, null);
    }

    private <MSG> void deliver(MSG message, NetworkDirection direction, ServerPlayer sender) {
        // Each message checks this channel's own version against both its predicates and throws
        // when either refuses, where Forge compares versions once, with the remote side, when the
        // connection is made.
        String v = version.get();
        if (!clientAccepted.test(v) || !serverAccepted.test(v)) {
            throw new IllegalStateException("Channel " + name + ": version " + v + " refused");
        }
        @SuppressWarnings("unchecked")
        Codec<MSG> codec = (Codec<MSG>) byType.get(message.getClass());
        if (codec == null) throw new IllegalArgumentException("Channel " + name + ": unregistered message " + message.getClass().getName());
        if (codec.direction != null && codec.direction != direction) {
            throw new IllegalStateException("Channel " + name + ": " + message.getClass().getSimpleName() + " may not be sent " + direction);
        }
        // encode: index (var-int), then the message
        FriendlyByteBuf out = new FriendlyByteBuf(Unpooled.buffer());
        out.m_130130_(codec.index);
        codec.encoder.accept(message, out);
        byte[] wire = new byte[out.readableBytes()];
        out.readBytes(wire);
        // decode on the receiving side
        FriendlyByteBuf in = new FriendlyByteBuf(Unpooled.wrappedBuffer(wire));
        int index = in.m_130242_();
        @SuppressWarnings("unchecked")
        Codec<MSG> receiving = (Codec<MSG>) byIndex.get(index);
        if (receiving == null) throw new IllegalStateException("Channel " + name + ": unknown message index " + index);
        MSG decoded = receiving.decoder.apply(in);
        NetworkEvent.Context context = new NetworkEvent.Context(direction, sender);
        // The handler runs at once on the sending thread, before sendToServer or send returns,
        // with a fresh Context; in Forge it runs later on the receiving side's network thread.
        receiving.handler.accept(decoded, () -> context);
    }
}
