// Stand-in for Alex's Caves' mod class: registers the Drain and the Copper Valve (blocks, items) and its world event message, and sends messages to every player.
package com.github.alexmodguy.alexscaves;

import com.github.alexmodguy.alexscaves.server.block.DrainBlock;
import com.github.alexmodguy.alexscaves.server.message.WorldEventMessage;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

public final class AlexsCaves implements Runnable {
    private static MinecraftServer server;

    public static void sendMSGToAll(CustomPacketPayload message) {
        for (ServerLevel level : server.getAllLevels()) {
            for (ServerPlayer player : level.players()) {
                PacketDistributor.sendToPlayer(player, message);
            }
        }
    }

    @Override
    public void run() {
        register("drain", new DrainBlock());
        register("copper_valve", new Block());
        NeoForge.EVENT_BUS.addListener(DrainBlock::onPlaced);
        NeoForge.EVENT_BUS.addListener((ServerStartedEvent event) -> server = event.getServer());
        ModList.get().getModContainerById("alexscaves").orElseThrow().getEventBus().addListener((RegisterPayloadHandlersEvent event) ->
                event.registrar("1").playToClient(WorldEventMessage.TYPE, WorldEventMessage.STREAM_CODEC, WorldEventMessage::handle));
    }

    private static void register(String path, Block block) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("alexscaves", path);
        Registry.register(BuiltInRegistries.BLOCK, id, block);
        // Each item here is a plain Item that is not tied to its block, so using it places
        // nothing, unlike Alex's Caves, whose items for the Drain and the Copper Valve place those
        // blocks.
        Registry.register(BuiltInRegistries.ITEM, id, new Item());
    }
}
