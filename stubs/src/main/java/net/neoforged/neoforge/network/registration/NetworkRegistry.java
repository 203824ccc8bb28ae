// Stand-in for NeoForge's NetworkRegistry: encodes a sent payload to bytes, decodes it and runs the other side's handler.
package net.neoforged.neoforge.network.registration;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class NetworkRegistry {
    private record Entry(StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload> codec,
            IPayloadHandler<CustomPacketPayload> handler) {}

    private static final Map<String, Entry> TO_SERVER = new HashMap<>(), TO_CLIENT = new HashMap<>();

    private NetworkRegistry() {}

    public static void clear() {
        TO_SERVER.clear();
        TO_CLIENT.clear();
    }

    @SuppressWarnings("unchecked")
    static void register(boolean toServer, CustomPacketPayload.Type<?> type, StreamCodec<?, ?> codec, IPayloadHandler<?> handler) {
        Entry entry = new Entry((StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload>) codec,
                (IPayloadHandler<CustomPacketPayload>) handler);
        if ((toServer ? TO_SERVER : TO_CLIENT).putIfAbsent(type.id().toString(), entry) != null)
            throw new IllegalStateException("Payload " + type.id() + " is already registered");
    }

    /** Sends the payload to the server (from the client's player) or to the client (whose player is given). */
    public static void send(boolean toServer, CustomPacketPayload payload, Player player) {
        Map<String, Entry> registered = toServer ? TO_SERVER : TO_CLIENT;
        String side = toServer ? "server" : "client";
        String id = payload.type().id().toString();
        Entry sender = registered.get(id);
        if (sender == null) throw new UnsupportedOperationException("Payload " + id + " may not be sent to the " + side);
        // Unlike NeoForge, which writes the payload to a connection and handles it later on the
        // other side, this stub encodes it, decodes it and runs the receiving handler within this
        // send call, on the sending thread.
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        byte[] idBytes = id.getBytes(StandardCharsets.UTF_8);
        buffer.writeShort(idBytes.length).writeBytes(idBytes);
        sender.codec().encode(buffer, payload);

        Entry receiver = registered.get(buffer.readCharSequence(buffer.readShort(), StandardCharsets.UTF_8).toString());
        CustomPacketPayload received = receiver.codec().decode(buffer);
        if (buffer.isReadable())
            throw new IllegalStateException("Payload " + id + " left " + buffer.readableBytes() + " bytes unread on the " + side);
        receiver.handler().handle(received, new IPayloadContext() {
            public void enqueueWork(Runnable work) { work.run(); }
            public Player player() { return player; }
        });
    }
}
