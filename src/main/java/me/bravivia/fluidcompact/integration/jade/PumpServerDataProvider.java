/*
 * Fills Jade's synced server payload for block entities that MiPumpTargeting recognises as water
 * pumps. The finite flag is written whenever the API is ready. The drained and starved counters
 * are written only when the pump already has a statistics attachment. The client asks for this
 * payload only for water pumps, through shouldRequestData.
 */
package me.bravivia.fluidcompact.integration.jade;

import me.bravivia.fluidcompact.api.FluidCompactApi;
import me.bravivia.fluidcompact.compat.modernindustrialization.MiPumpTargeting;
import me.bravivia.fluidcompact.core.FluidCompactAttachments;
import me.bravivia.fluidcompact.core.PumpStatistics;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.material.Fluids;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IServerDataProvider;

/**
 * Publishes pump state (finite flag + attachment statistics) into Jade's synced server-data
 * payload.
 */
enum PumpServerDataProvider implements IServerDataProvider<BlockAccessor> {

    INSTANCE;

    @Override
    public void appendServerData(CompoundTag data, BlockAccessor accessor) {
        BlockEntity blockEntity = accessor.getBlockEntity();
        // Before the service is bound, or for other block entities, nothing is written, so the
        // client finds no finite key and shows no lines.
        if (!MiPumpTargeting.isWaterPump(blockEntity) || !FluidCompactApi.isReady()) {
            return;
        }
        // The flag comes from the water policy in the config, not from this pump's own state.
        data.putBoolean(PumpJadeKeys.FINITE, FluidCompactApi.service().isFinite(Fluids.WATER));

        // Checking hasData first avoids getData, which would attach the EMPTY default to a pump
        // that has no statistics yet.
        if (!blockEntity.hasData(FluidCompactAttachments.PUMP_STATISTICS)) {
            return;
        }
        PumpStatistics statistics = blockEntity.getData(FluidCompactAttachments.PUMP_STATISTICS);
        data.putLong(PumpJadeKeys.TOTAL_DRAINED_LEVELS, statistics.totalDrainedLevels());
        data.putLong(PumpJadeKeys.STARVED_INTAKES, statistics.starvedIntakes());
    }

    @Override
    public boolean shouldRequestData(BlockAccessor accessor) {
        // The same water-pump check as on the server, so other blocks never trigger a request.
        return MiPumpTargeting.isWaterPump(accessor.getBlockEntity());
    }

    @Override
    public ResourceLocation getUid() {
        return PumpJadeKeys.PROVIDER_ID;
    }
}
