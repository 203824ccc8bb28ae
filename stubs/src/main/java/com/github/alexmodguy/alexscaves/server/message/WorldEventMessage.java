// Stand-in for Alex's Caves' WorldEventMessage: a world event (sound and particles) at a block, for the clients.
package com.github.alexmodguy.alexscaves.server.message;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record WorldEventMessage(int eventId, int x, int y, int z) implements CustomPacketPayload {
    public static final Type<WorldEventMessage> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("alexscaves", "world_event"));

    @Override
    public Type<WorldEventMessage> type() {
        return TYPE;
    }
}
