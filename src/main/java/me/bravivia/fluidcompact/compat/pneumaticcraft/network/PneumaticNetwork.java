/*
 * Carries the hopper pull setting between client and server. On the server thread, a request must
 * pass loaded, reach and liquid-hopper checks. The attachment is then read, flipped and stored if
 * asked, and echoed back as a HopperPullState. The client side only records that state in
 * PneumaticClientState.
 */
package me.bravivia.fluidcompact.compat.pneumaticcraft.network;

import me.bravivia.fluidcompact.compat.pneumaticcraft.HopperPullSettings;
import me.bravivia.fluidcompact.compat.pneumaticcraft.PneumaticAttachments;
import me.bravivia.fluidcompact.compat.pneumaticcraft.PneumaticHopperTargeting;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PneumaticNetwork {
    private static final String PROTOCOL_VERSION = "1";
    /**
     * canInteractWithBlock adds this to the player's own block interaction range, so a request
     * from up to four blocks beyond normal reach is still answered.
     */
    private static final double EXTRA_INTERACTION_DISTANCE = 4.0D;

    private PneumaticNetwork() {
    }

    public static void onRegisterPayloads(RegisterPayloadHandlersEvent event) {
        // optional() marks these payloads as not required, so a peer without them is not rejected
        // for lacking this channel.
        PayloadRegistrar registrar = event.registrar(PROTOCOL_VERSION).optional();
        registrar.playToServer(HopperPullRequest.TYPE, HopperPullRequest.STREAM_CODEC, PneumaticNetwork::handleRequest);
        registrar.playToClient(HopperPullState.TYPE, HopperPullState.STREAM_CODEC, PneumaticNetwork::handleState);
    }

    private static void handleRequest(HopperPullRequest request, IPayloadContext context) {
        // Packets are untrusted, so all reach and block checks happen on the main thread in answer().
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                answer(player, request);
            }
        });
    }

    private static void answer(ServerPlayer player, HopperPullRequest request) {
        ServerLevel level = player.serverLevel();
        BlockPos pos = request.pos();
        // Requests for unloaded or out-of-reach positions get no reply at all, so the client keeps
        // whatever state it last stored.
        if (!level.isLoaded(pos) || !player.canInteractWithBlock(pos, EXTRA_INTERACTION_DISTANCE)) {
            return;
        }

        BlockEntity hopper = level.getBlockEntity(pos);
        if (!PneumaticHopperTargeting.isLiquidHopper(hopper)) {
            // A client may name any block here; only liquid hoppers are answered.
            return;
        }

        HopperPullSettings settings = hopper.getData(PneumaticAttachments.HOPPER_PULL_SETTINGS.get());
        if (request.toggle()) {
            // The flipped value is stored with setData before the reply is built, so the reply
            // reports what the hopper now holds.
            settings = settings.withEnabled(!settings.enabled());
            hopper.setData(PneumaticAttachments.HOPPER_PULL_SETTINGS.get(), settings);
            // setChanged marks the block entity so the new attachment data is saved.
            hopper.setChanged();
        }

        // Every accepted request is answered with the current state, toggled or not.
        PacketDistributor.sendToPlayer(player, new HopperPullState(pos, settings.enabled()));
    }

    private static void handleState(HopperPullState state, IPayloadContext context) {
        // Runs on the client main thread. A later state for another hopper replaces this one,
        // since PneumaticClientState keeps a single position.
        context.enqueueWork(() -> PneumaticClientState.update(state.pos(), state.enabled()));
    }
}
