package me.bravivia.fluidcompact.compat.pneumaticcraft.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * C2S: asks for the pull setting of the liquid hopper at `pos`.
 *
 * <p>With `toggle` set, the server flips the setting first. Either way it answers with the current
 * state, so the client only ever says "toggle" and never what the value should be.
 */
public record HopperPullRequest(BlockPos pos, boolean toggle) implements CustomPacketPayload {
    /**
     * Must stay distinct from hopper_pull_state, since payloads are registered and looked up by
     * this id.
     */
    public static final Type<HopperPullRequest> TYPE = new Type<>(
        ResourceLocation.fromNamespaceAndPath("fluidcompact", "hopper_pull_request")
    );

    /**
     * Wire layout is the packed position, then one boolean. Changing the order or the types breaks
     * peers that still use this layout.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, HopperPullRequest> STREAM_CODEC = StreamCodec.composite(
        BlockPos.STREAM_CODEC, HopperPullRequest::pos,
        ByteBufCodecs.BOOL, HopperPullRequest::toggle,
        HopperPullRequest::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
