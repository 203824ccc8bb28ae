package me.bravivia.fluidcompact.integration.mi;

import java.util.ArrayList;
import java.util.List;

import me.bravivia.fluidcompact.api.FiniteFluidService;
import me.bravivia.fluidcompact.api.FluidCompactApi;
import me.bravivia.fluidcompact.api.FluidIntakeRequest;
import me.bravivia.fluidcompact.api.FluidIntakeResult;
import me.bravivia.fluidcompact.config.FluidCompactConfig;
import me.bravivia.fluidcompact.core.FluidCompactAttachments;
import me.bravivia.fluidcompact.core.PumpStatistics;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

/**
 * Hooks the Modern Industrialization water pump tank-fill to the fluid economy.
 *
 * <p>The pump calls {@code ConfigurableFluidStack.increment(amount)} on its water tank while
 * ticking. Instead of letting that amount grow without bound, this bridge intercepts the amount
 * (via {@code @ModifyArg}) and clamps it against the real, depletable source-block water in the
 * ring of blocks around the pump: it drains the world water the pump fills the tank with.
 *
 * <p>Scope: intake from world water only. The fluid the pump pumps is always vanilla water.
 * The drained amount is the ceiling of {@link FluidCompactConfig#DRAIN_PERCENT} of the requested
 * amount. Once the surrounding water is dry the pump stops filling its tank with free water.
 *
 * <p>Pumps are throttled by {@link FluidCompactConfig#MIN_TICKS_BETWEEN_INTAKES}.
 */
public final class MiPumpBridge {

    /** Ring offsets XZ of the eight blocks surrounding the pump on its own Y level. */
    private static final int[] RING_DX = {-1, 0, 1, 1, 1, 0, -1, -1};
    /**
     * Must have the same length as RING_DX, since entry i of both arrays forms one offset. The
     * pump's own block (0,0) is never listed.
     */
    private static final int[] RING_DZ = {-1, -1, -1, 0, 1, 1, 1, 0};
    private static final Fluid PUMPED_FLUID = Fluids.WATER;

    private MiPumpBridge() {
    }

    /**
     * Clamps the amount a pump is about to add to its tank against the surrounding world water.
     *
     * @param pump                 the water-pump block entity calling {@code increment}
     * @param requestedMillibuckets the amount MI wants to add this tick
     * @return the amount to actually add, never more than {@code requestedMillibuckets}
     */
    public static long limitPumpedMillibuckets(BlockEntity pump, long requestedMillibuckets) {
        // Zero or negative requests pass through unchanged. So does any call off a server level,
        // because only a server level has world blocks to drain.
        if (requestedMillibuckets <= 0L || !(pump.getLevel() instanceof ServerLevel level)) {
            return requestedMillibuckets;
        }
        FiniteFluidService service = FluidCompactApi.service();
        // When water is not finite, there is nothing to deplete, so the pump keeps MI's amount.
        if (!service.isFinite(PUMPED_FLUID)) {
            return requestedMillibuckets;
        }

        long gameTime = level.getGameTime();
        PumpStatistics statistics = readStatistics(pump);
        // A pump that is still cooling down gets nothing this tick, not a partial amount.
        if (statistics.isCoolingDown(gameTime, FluidCompactConfig.MIN_TICKS_BETWEEN_INTAKES.get())) {
            return 0L;
        }

        FluidIntakeResult result = service.requestIntake(buildRequest(level, pump, requestedMillibuckets));
        if (!result.managed() || result.requestedLevels() <= 0) {
            // Failed to manage the real blocks: leave MI's behavior untouched so the pump keeps working.
            return requestedMillibuckets;
        }
        // Record the intake even when zero was granted, so the throttle also covers a dry pump.
        writeStatistics(pump, statistics.withIntake(result.drainedLevels(), result.isFullyServed(), gameTime));
        return grantedMillibuckets(requestedMillibuckets, result);
    }

    /**
     * Builds the intake request for one pump call: the configured share of {@code requestedMillibuckets},
     * rounded up so a nonzero request is always worth at least one drained level.
     */
    private static FluidIntakeRequest buildRequest(ServerLevel level, BlockEntity pump, long requestedMillibuckets) {
        int requestedLevels = toLevels(requestedMillibuckets);
        // With 1000 mB requested (8 levels) and DRAIN_PERCENT at 50, this drains ceilDiv(400, 100)
        // = 4 levels. With 100 mB (1 level) at 25%, it still drains 1.
        int levelsToDrain = Math.ceilDiv(requestedLevels * FluidCompactConfig.DRAIN_PERCENT.get(), 100);
        BlockPos pumpPos = pump.getBlockPos();
        return new FluidIntakeRequest(
                level, pumpPos, machineIdOf(pump), PUMPED_FLUID, levelsToDrain, findSourcePositions(level, pumpPos));
    }

    /** The eight ring blocks on the pump's Y level that are source blocks of {@link #PUMPED_FLUID}. */
    private static List<BlockPos> findSourcePositions(ServerLevel level, BlockPos pumpPos) {
        List<BlockPos> sources = new ArrayList<>(RING_DX.length);
        for (int i = 0; i < RING_DX.length; i++) {
            BlockPos candidate = pumpPos.offset(RING_DX[i], 0, RING_DZ[i]);
            FluidState fluidState = level.getFluidState(candidate);
            // Only source blocks count; flowing water in the ring is ignored.
            if (fluidState.isSource() && fluidState.getType().isSame(PUMPED_FLUID)) {
                sources.add(candidate);
            }
        }
        return sources;
    }

    /**
     * Scales the granted amount back when the service had to give less than was requested.
     * Integer division floors, so it never grants more than the delivered ratio allows.
     */
    private static long grantedMillibuckets(long requestedMillibuckets, FluidIntakeResult result) {
        if (result.isFullyServed()) {
            return requestedMillibuckets;
        }
        // requestedLevels is positive here, because the caller returns earlier otherwise. For
        // example, 1000 mB with 3 of 8 levels drained grants 3000 / 8 = 375 mB.
        return (requestedMillibuckets * result.drainedLevels()) / result.requestedLevels();
    }

    /** Converts millibuckets to whole fluid levels of 125 mB each, rounding up. */
    private static int toLevels(long millibuckets) {
        // For example, 1 mB gives 1 level, 250 mB gives 2 and 251 mB gives 3.
        return (int) Math.ceilDiv(millibuckets, FluidCompactApi.MILLIBUCKETS_PER_LEVEL);
    }

    /**
     * Registry id of the pump's block entity type, with a fallback id when the type is unregistered
     * so it never prevents the pump from working.
     */
    private static ResourceLocation machineIdOf(BlockEntity pump) {
        ResourceLocation key = BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(pump.getType());
        return key != null ? key : ResourceLocation.fromNamespaceAndPath("fluidcompact", "unknown_pump");
    }

    private static PumpStatistics readStatistics(BlockEntity pump) {
        return pump.getData(FluidCompactAttachments.PUMP_STATISTICS.get());
    }

    private static void writeStatistics(BlockEntity pump, PumpStatistics statistics) {
        pump.setData(FluidCompactAttachments.PUMP_STATISTICS.get(), statistics);
        // Marks the block entity dirty so the updated statistics are saved with it.
        pump.setChanged();
    }
}
