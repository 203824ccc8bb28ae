/*
 * Server-to-client payload that PneumaticNetwork sends after each accepted HopperPullRequest; the
 * client handler copies its position and flag into PneumaticClientState.
 */
package me.bravivia.fluidcompact.compat.pneumaticcraft.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * S2C: the pull setting of one liquid hopper, exactly as the server holds it.
 */
public record HopperPullState(BlockPos pos, boolean enabled) implements CustomPacketPayload {
    public static final Type<HopperPullState> TYPE = new Type<>(
        ResourceLocation.fromNamespaceAndPath("fluidcompact", "hopper_pull_state")
    );

    /**
     * Writes the position and then the boolean, and reads them back in that order into the
     * canonical constructor, so both sides must use this codec.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, HopperPullState> STREAM_CODEC = StreamCodec.composite(
        BlockPos.STREAM_CODEC, HopperPullState::pos,
        ByteBufCodecs.BOOL, HopperPullState::enabled,
        HopperPullState::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
