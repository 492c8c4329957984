// Stand-in for the host class net.minecraftforge.network.simple.SimpleChannel: encodes each packet to bytes, decodes it and runs its handler in-process.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

public class SimpleChannel {
    private record Message<M>(int index, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();

    /** Plain stand-in constructor (NetworkRegistry.newSimpleChannel makes channels). */
    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <MSG> void registerMessage(int index, Class<MSG> messageType, BiConsumer<MSG, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, MSG> decoder, BiConsumer<MSG, Supplier<NetworkEvent.Context>> messageConsumer) {
        if (byIndex.containsKey(index)) {
            throw new IllegalArgumentException("Channel " + name + " already has a message with index " + index);
        }
        Message<MSG> message = new Message<>(index, encoder, decoder, messageConsumer);
        byType.put(messageType, message);
        byIndex.put(index, message);
    }

    public <MSG> void sendToServer(MSG message) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // The first player on the server is used as the sender, or null when there is none, where
        // Forge gives the player whose connection sent the packet.
        List<ServerPlayer> players = server == null ? List.of() : server.m_6846_().m_11314_();
        deliver(message, players.isEmpty() ? null : players.get(0));
    }

    /** The client side receives it: the handler runs with no sender. */
    public <MSG> void send(PacketDistributor.PacketTarget target, MSG message) {
        if (target.target() == null) {
            throw new NullPointerException("Packet target is null");
        }
        // Only a null target is rejected; the packet never reaches that player's client, because
        // the handler runs here in-process.
        deliver(message, null);
    }

    @SuppressWarnings("unchecked")
    private <MSG> void deliver(MSG message, ServerPlayer sender) {
        Message<MSG> registered = (Message<MSG>) byType.get(message.getClass());
        if (registered == null) {
            throw new IllegalArgumentException("Channel " + name + " has no registration for " + message.getClass().getName());
        }
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        buffer.m_130130_(registered.index());
        registered.encoder().accept(message, buffer);
        Message<MSG> received = (Message<MSG>) byIndex.get(buffer.m_130242_());
        MSG decoded = received.decoder().apply(buffer);
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        received.handler().accept(decoded, () -> context);
    }
}
