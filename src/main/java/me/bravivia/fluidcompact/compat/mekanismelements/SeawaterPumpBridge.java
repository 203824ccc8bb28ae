package me.bravivia.fluidcompact.compat.mekanismelements;

import java.util.List;

import me.bravivia.fluidcompact.api.FiniteFluidService;
import me.bravivia.fluidcompact.api.FluidCompactApi;
import me.bravivia.fluidcompact.api.FluidIntakeRequest;
import me.bravivia.fluidcompact.api.FluidIntakeResult;
import me.bravivia.fluidcompact.config.FluidCompactCompatConfig;
import me.bravivia.fluidcompact.config.ShortfallBehavior;
import me.bravivia.fluidcompact.core.FluidCompactAttachments;
import me.bravivia.fluidcompact.core.PumpStatistics;
import me.bravivia.fluidcompact.logging.FluidCompactLog;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;

/**
 * Charges a Mekanism Elements Seawater Pump with finite water.
 *
 * <p>The seawater the pump produces is paid for as water, drained through the
 * {@link FiniteFluidService} from the block below the pump. The charge is taken on the produced
 * result: when the water cannot be paid in full, the production is reduced or dropped according to
 * the configured shortfall behaviour.</p>
 */
public final class SeawaterPumpBridge {
    /**
     * Seawater is paid for in plain water. If water is not finite, the pump is never charged.
     */
    private static final Fluid CONSUMED_FLUID = Fluids.WATER;

    private SeawaterPumpBridge() {
    }

    /**
     * Charges the pump and returns what it may keep: the produced seawater when paid, a reduced or
     * empty stack otherwise.
     */
    public static FluidStack chargeWorld(BlockEntity pump, FluidStack producedSeawater) {
        try {
            return charge(pump, producedSeawater);
        } catch (RuntimeException | LinkageError error) {
            // Throttled and contained: a broken bridge must degrade the pump, never the server tick.
            FluidCompactLog.errorThrottled("seawater-pump", "Seawater pump hook failed at " + pump.getBlockPos().toShortString(), error);
            // On failure the full production is returned, so the pump keeps working uncharged
            // instead of stopping.
            return producedSeawater;
        }
    }

    private static FluidStack charge(BlockEntity pump, FluidStack producedSeawater) {
        // Clients, empty production and an API that is not ready pass through unchanged. Nothing
        // is charged and no statistics are written.
        if (!(pump.getLevel() instanceof ServerLevel level)
                || producedSeawater.isEmpty() || !FluidCompactApi.isReady()) {
            return producedSeawater;
        }
        if (!FluidCompactCompatConfig.COMPAT_ENABLED.get() || !FluidCompactCompatConfig.SEAWATER_PUMP_ENABLED.get()) {
            return producedSeawater;
        }

        FiniteFluidService service = FluidCompactApi.service();
        if (!service.isFinite(CONSUMED_FLUID)) {
            return producedSeawater;
        }

        long gameTime = level.getGameTime();
        PumpStatistics statistics = pump.getData(FluidCompactAttachments.PUMP_STATISTICS.get());

        // Refuse the production while the pump is still cooling down from its last intake.
        if (statistics.isCoolingDown(gameTime, FluidCompactCompatConfig.SEAWATER_MIN_TICKS_BETWEEN_INTAKES.get())) {
            // A cooldown refusal drops the whole production for this call, not just part of it.
            return FluidStack.EMPTY;
        }

        FluidIntakeRequest request = buildRequest(level, pump, producedSeawater);
        FluidIntakeResult result = service.requestIntake(request);
        // requestedLevels is 0 when the drain percent is 0. This return also keeps applyShortfall
        // from dividing by zero.
        if (!result.managed() || result.requestedLevels() <= 0) {
            // Nothing was charged: keep the production unchanged.
            return producedSeawater;
        }

        // Record the intake and its time for the cooldown.
        pump.setData(FluidCompactAttachments.PUMP_STATISTICS.get(),
                statistics.withIntake(result.drainedLevels(), result.isFullyServed(), gameTime));
        // Marks the block entity dirty so the new statistics are saved.
        pump.setChanged();
        return applyShortfall(producedSeawater, result);
    }

    private static FluidIntakeRequest buildRequest(ServerLevel level, BlockEntity pump, FluidStack producedSeawater) {
        // One fluid level is 125 mB; charge the configured percentage of the produced levels,
        // rounded up.
        int producedLevels = Math.ceilDiv(producedSeawater.getAmount(), FluidCompactApi.MILLIBUCKETS_PER_LEVEL);
        int percent = FluidCompactCompatConfig.SEAWATER_DRAIN_PERCENT.get();
        // For example, 300 mB gives ceilDiv(300, 125) = 3 levels, and at 50 percent ceilDiv(150,
        // 100) = 2 levels are charged. Any positive percent charges at least one level.
        int levelsToDrain = Math.ceilDiv(producedLevels * percent, 100);

        BlockPos pumpPos = pump.getBlockPos();
        // The water is taken from the block directly below the pump.
        List<BlockPos> sources = List.of(pumpPos.below());
        return new FluidIntakeRequest(level, pumpPos, machineIdOf(pump), CONSUMED_FLUID, levelsToDrain, sources);
    }

    private static FluidStack applyShortfall(FluidStack producedSeawater, FluidIntakeResult result) {
        if (result.isFullyServed()) {
            return producedSeawater;
        }
        // STOP drops the whole production on any shortfall, and so does draining nothing at all.
        if (FluidCompactCompatConfig.SEAWATER_SHORTFALL.get() == ShortfallBehavior.STOP
                || result.drainedLevels() <= 0) {
            return FluidStack.EMPTY;
        }
        // Degrade production proportionally to what was actually paid.
        long scaledAmount = (long) producedSeawater.getAmount() * result.drainedLevels() / result.requestedLevels();
        return scaledAmount <= 0L ? FluidStack.EMPTY : producedSeawater.copyWithAmount((int) scaledAmount);
    }

    private static ResourceLocation machineIdOf(BlockEntity pump) {
        ResourceLocation key = BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(pump.getType());
        // This fallback id covers a block entity type with no registry key, so the request always
        // carries a machine id.
        return key != null ? key : ResourceLocation.fromNamespaceAndPath("fluidcompact", "unknown_seawater_pump");
    }
}
