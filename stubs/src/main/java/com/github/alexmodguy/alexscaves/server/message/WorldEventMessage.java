// Stand-in for Alex's Caves' WorldEventMessage: a world event (sound and particles) at a block, for the clients.
package com.github.alexmodguy.alexscaves.server.message;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record WorldEventMessage(int eventId, int x, int y, int z) implements CustomPacketPayload {
    public static final Type<WorldEventMessage> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("alexscaves", "world_event"));
    public static final StreamCodec<RegistryFriendlyByteBuf, WorldEventMessage> STREAM_CODEC = StreamCodec.of(
            (buffer, message) -> buffer.writeInt(message.eventId).writeInt(message.x).writeInt(message.y).writeInt(message.z),
            buffer -> new WorldEventMessage(buffer.readInt(), buffer.readInt(), buffer.readInt(), buffer.readInt()));
    /** The events this client received, in order (no sound or particles here). */
    public static final List<WorldEventMessage> RECEIVED = new ArrayList<>();

    public static void handle(WorldEventMessage message, IPayloadContext context) {
        context.enqueueWork(() -> RECEIVED.add(message));
    }

    @Override
    public Type<WorldEventMessage> type() {
        return TYPE;
    }
}
