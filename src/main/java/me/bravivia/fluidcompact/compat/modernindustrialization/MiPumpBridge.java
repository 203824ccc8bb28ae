package me.bravivia.fluidcompact.compat.modernindustrialization;

import java.util.ArrayList;
import java.util.List;

import me.bravivia.fluidcompact.api.FiniteFluidService;
import me.bravivia.fluidcompact.api.FluidCompactApi;
import me.bravivia.fluidcompact.api.FluidIntakeRequest;
import me.bravivia.fluidcompact.api.FluidIntakeResult;
import me.bravivia.fluidcompact.config.FluidCompactCompatConfig;
import me.bravivia.fluidcompact.config.FluidCompactConfig;
import me.bravivia.fluidcompact.core.FluidCompactAttachments;
import me.bravivia.fluidcompact.core.PumpStatistics;
import me.bravivia.fluidcompact.logging.FluidCompactLog;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

/**
 * Modern Industrialization compat: limits the water a pump produces by the water around it.
 * Everything here is server-side and a no-op until the API is ready, so the bridge is safe to
 * call from MI's tick unconditionally.
 */
public final class MiPumpBridge {
    // The eight horizontal neighbours of the pump (dx/dz), clockwise from north-west.
    private static final int[] RING_DX = {-1, 0, 1, 1, 1, 0, -1, -1};
    /**
     * Entries pair by index with RING_DX, so both arrays must keep the same length and order. The
     * pump's own column and other Y levels are never scanned.
     */
    private static final int[] RING_DZ = {-1, -1, -1, 0, 1, 1, 1, 0};

    private static final Fluid PUMPED_FLUID = Fluids.WATER;

    private MiPumpBridge() {}

    /**
     * Caps a pump intake attempt by the pump's actual supply while the backend is ready. Returns
     * {@code requestedMillibuckets} unchanged before readiness, off the server, when water is not
     * finite, or when the request is not managed. If anything inside the hook goes wrong the
     * ORIGINAL request is returned (fail-safe: the pump may run unlimited, the server is never
     * broken).
     */
    public static long limitPumpedMillibuckets(
            final BlockEntity pump, final long requestedMillibuckets) {
        // Zero and negative requests pass straight through without touching the API or the
        // statistics.
        if (requestedMillibuckets <= 0L || !FluidCompactApi.isReady()) {
            return requestedMillibuckets;
        }
        // LinkageError is caught too, so a missing or changed class on the API side also falls
        // back to the unlimited request.
        try {
            return limitInsideLevel(pump, requestedMillibuckets);
        } catch (RuntimeException | LinkageError error) {
            FluidCompactLog.errorThrottled("mi-water-pump",
                    "Modern Industrialization pump hook failed at "
                            + pump.getBlockPos().toShortString()
                            + "; the pump runs unlimited until this is fixed",
                    error);
            return requestedMillibuckets;
        }
    }

    private static long limitInsideLevel(final BlockEntity pump, final long requestedMillibuckets) {
        if (!(pump.getLevel() instanceof ServerLevel level)) {
            return requestedMillibuckets; // client side: the server decides, nothing to limit.
        }
        final FiniteFluidService service = FluidCompactApi.service();
        if (!service.isFinite(PUMPED_FLUID)) { // not finite: nothing to limit
            return requestedMillibuckets;
        }

        final long now = level.getGameTime();
        final PumpStatistics stats = readStatistics(pump);
        // During the cooldown the pump gets nothing. Statistics are not rewritten here, so the
        // window keeps counting from the last recorded intake.
        if (stats.isCoolingDown(now, FluidCompactConfig.MIN_TICKS_BETWEEN_INTAKES.get())) {
            return 0L;
        }

        final FluidIntakeResult result =
                service.requestIntake(buildRequest(level, pump, requestedMillibuckets));
        // A result with no requested levels is passed through. This also keeps grantedMillibuckets
        // from dividing by zero.
        if (!result.managed() || result.requestedLevels() <= 0) {
            return requestedMillibuckets;
        }
        // Statistics are recorded only for managed intakes, and before the grant is computed.
        writeStatistics(
                pump, stats.withIntake(result.drainedLevels(), result.isFullyServed(), now));
        return grantedMillibuckets(requestedMillibuckets, result);
    }

    private static FluidIntakeRequest buildRequest(
            final ServerLevel level, final BlockEntity pump, final long requestedMillibuckets) {
        final int requestedLevels = toLevels(requestedMillibuckets);
        // For example, 300 mB gives 3 levels; with DRAIN_PERCENT at 50, ceilDiv(150, 100) drains 2
        // levels. Any positive percentage drains at least one level. The product is computed in
        // int.
        final int levelsToDrain =
                Math.ceilDiv(requestedLevels * FluidCompactConfig.DRAIN_PERCENT.get(), 100);
        final BlockPos pumpPos = pump.getBlockPos();
        return new FluidIntakeRequest(
                level,
                pumpPos,
                machineIdOf(pump),
                PUMPED_FLUID,
                levelsToDrain,
                findSourcePositions(level, pumpPos));
    }

    /**
     * Whether {@code fluidState} is a flowing (non-source) cell of the pumped fluid that the pump
     * may drain: requires the API to be ready, {@link
     * FluidCompactCompatConfig#MI_PUMP_DRAIN_THIN_WATER} to be enabled and the pumped fluid to be
     * finite.
     */
    public static boolean isThinPumpableWater(final FluidState fluidState) {
        // The cheap FluidState checks run first, so the API and the config are consulted only for
        // flowing water.
        return !fluidState.isEmpty()
                && !fluidState.isSource()
                && fluidState.getType().isSame(PUMPED_FLUID)
                && FluidCompactApi.isReady()
                && FluidCompactCompatConfig.MI_PUMP_DRAIN_THIN_WATER.get()
                && FluidCompactApi.service().isFinite(PUMPED_FLUID);
    }

    private static boolean isPumpableCell(final FluidState fluidState) {
        // Source cells always count. Flowing cells count only when thin-water draining is enabled.
        return fluidState.getType().isSame(PUMPED_FLUID)
                && (fluidState.isSource() || isThinPumpableWater(fluidState));
    }

    /** Collects the pumpable cells among the pump's eight horizontal neighbours. */
    private static List<BlockPos> findSourcePositions(
            final ServerLevel level, final BlockPos pumpPos) {
        final List<BlockPos> sources = new ArrayList<>(RING_DX.length);
        // One cursor is reused for all eight lookups. Each hit is stored as an immutable copy
        // because the cursor moves on the next iteration.
        final BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int index = 0; index < RING_DX.length; index++) {
            cursor.set(
                    pumpPos.getX() + RING_DX[index], pumpPos.getY(), pumpPos.getZ() + RING_DZ[index]);
            final FluidState fluidState = level.getFluidState(cursor);
            if (isPumpableCell(fluidState)) {
                sources.add(cursor.immutable());
            }
        }
        return sources;
    }

    private static long grantedMillibuckets(
            final long requestedMillibuckets, final FluidIntakeResult result) {
        if (result.isFullyServed()) {
            return requestedMillibuckets;
        }
        // Pro-rate by the share of levels actually drained.
        return requestedMillibuckets * result.drainedLevels() / result.requestedLevels();
    }

    /** Whole levels (125 mB each) needed to cover the request. */
    private static int toLevels(final long millibuckets) {
        // Rounds up, so 1 mB needs 1 level and 250 mB needs 2. The result is narrowed to int.
        return (int) Math.ceilDiv(millibuckets, FluidCompactApi.MILLIBUCKETS_PER_LEVEL);
    }

    private static ResourceLocation machineIdOf(final BlockEntity pump) {
        final ResourceLocation key =
                BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(pump.getType());
        // The fallback keeps the request from carrying a null machine id.
        return key != null
                ? key
                : ResourceLocation.fromNamespaceAndPath("fluidcompact", "unknown_pump");
    }

    private static PumpStatistics readStatistics(final BlockEntity pump) {
        return pump.getData(FluidCompactAttachments.PUMP_STATISTICS.get());
    }

    private static void writeStatistics(
            final BlockEntity pump, final PumpStatistics statistics) {
        pump.setData(FluidCompactAttachments.PUMP_STATISTICS.get(), statistics);
        // Without this call the updated attachment would not be saved.
        pump.setChanged(); // mark dirty so the attachment gets saved
    }
}
