// Stand-in for NeoForge's PacketDistributor: sends a payload through NetworkRegistry between this client and the server.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class PacketDistributor {
    private PacketDistributor() {}

    /** From this client: its player is the sender the server sees. */
    public static void sendToServer(CustomPacketPayload payload) {
        NetworkRegistry.send(true, payload, Minecraft.getInstance().player);
    }

    /** Only this client's player is connected here; a payload for any other player goes nowhere. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        if (player == Minecraft.getInstance().player) NetworkRegistry.send(false, payload, player);
    }
}
