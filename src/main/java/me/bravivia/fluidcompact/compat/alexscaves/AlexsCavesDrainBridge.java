package me.bravivia.fluidcompact.compat.alexscaves;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import me.bravivia.fluidcompact.api.FiniteFluidService;
import me.bravivia.fluidcompact.api.FluidCompactApi;
import me.bravivia.fluidcompact.api.FluidIntakeRequest;
import me.bravivia.fluidcompact.api.FluidIntakeResult;
import me.bravivia.fluidcompact.config.FluidCompactCompatConfig;
import me.bravivia.fluidcompact.logging.FluidCompactLog;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.FluidState;

/**
 * Redirects the Alex's Caves {@code Drain} onto Fluid Compact's finite-fluid pipeline.
 *
 * <p>The fluid above the Drain (or beside a neighbouring Copper Valve) is drained through the
 * finite-fluid service and the drained levels are placed below the Drain.
 */
public final class AlexsCavesDrainBridge {

    /** Used when the Drain block has no registry key. */
    private static final ResourceLocation FALLBACK_MACHINE_ID =
            ResourceLocation.fromNamespaceAndPath("fluidcompact", "unknown_drain");

    /**
     * The Copper Valve is matched by registry key rather than by class.
     */
    private static final String ALEXS_CAVES_NAMESPACE = "alexscaves";
    private static final String COPPER_VALVE_PATH = "copper_valve";

    /** Neighbours probed for fluid around a waterlogged block or a Copper Valve. */
    private static final Direction[] VALVE_PROBE_DIRECTIONS = {
            Direction.UP, Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST };

    /** Horizontal neighbours: a Copper Valve may stand here to feed the Drain from the side. */
    private static final Direction[] SIDE_DIRECTIONS = { Direction.NORTH, Direction.EAST, Direction.SOUTH,
            Direction.WEST };

    private AlexsCavesDrainBridge() {
    }

    /**
     * The fluid available to a Drain and where it was found.
     *
     * @param origin position of the located fluid
     * @param fluid  the located fluid type
     */
    private record FluidSource(BlockPos origin, FlowingFluid fluid) {
    }

    /**
     * Runs the Drain transaction for one scheduled tick.
     *
     * <p>This never throws: a failure is logged (throttled) and reported as "not handled" so
     * the original tick still runs.
     *
     * @return {@code true} when Fluid Compact handled the tick and the original must be skipped
     */
    public static boolean tryHandle(BlockState drainState, Level level, BlockPos drainPos) {
        // Failures inside handling fall back to the original tick. Placement failures are caught
        // separately further down, and those still count as handled.
        try {
            return handle(drainState, level, drainPos);
        } catch (RuntimeException | LinkageError error) {
            FluidCompactLog.errorThrottled("alexscaves-drain",
                    "Alex's Caves Drain hook failed at " + drainPos.toShortString(), error);
            return false;
        }
    }

    private static boolean handle(BlockState drainState, Level level, BlockPos drainPos) {
        // Client levels and an API that is not ready yet fall back to the original tick.
        if (!(level instanceof ServerLevel serverLevel) || !FluidCompactApi.isReady()) {
            return false;
        }
        if (!FluidCompactCompatConfig.COMPAT_ENABLED.get() || !FluidCompactCompatConfig.ALEXS_DRAIN_ENABLED.get()) {
            return false;
        }

        Optional<FluidSource> located = locateFluidSource(serverLevel, drainPos);
        if (located.isEmpty()) {
            logSkip(drainPos, () -> "no fluid above the Drain or beside a Copper Valve next to it");
            return false;
        }
        FluidSource source = located.get();

        FiniteFluidService service = FluidCompactApi.service();
        // Fluids the service does not treat as finite keep the original Drain behaviour.
        if (!service.isFinite(source.fluid())) {
            return false;
        }

        // The plan caps the request: the requested amount later passed to the service is
        // plan.totalLevels(), so the service is never asked for more than the plan can place.
        DrainFillPlan plan = DrainFillPlan.create(serverLevel, drainPos, source.fluid(),
                FluidCompactCompatConfig.ALEXS_DRAIN_MAX_LEVELS_PER_CYCLE.get(),
                FluidCompactCompatConfig.ALEXS_DRAIN_FILL_SPREAD.get());
        if (plan.isEmpty()) {
            // No room below: drain nothing rather than drain and discard.
            logSkip(drainPos, () -> "no room below the Drain (block below: "
                    + describeBlockBelow(serverLevel, drainPos) + ")");
            // Returning true skips the original tick, which would otherwise reschedule. Scheduled
            // ticks fire once, so the Drain is rescheduled here to keep polling.
            scheduleNextCycle(serverLevel, drainPos, drainState);
            return true;
        }

        FluidIntakeResult result = service.requestIntake(
                buildRequest(serverLevel, drainState, drainPos, source, plan));
        // Not managed means the service took nothing, so the original tick handles this cycle.
        if (!result.managed()) {
            return false;
        }

        // The intake is already committed; a failure while placing the fluid is logged so the
        // cycle is still reported as handled.
        try {
            moveFluid(serverLevel, drainPos, source.fluid(), plan, result);
        } catch (RuntimeException | LinkageError error) {
            FluidCompactLog.errorThrottled("alexscaves-drain-move",
                    "Alex's Caves Drain could not place the fluid it took at " + drainPos.toShortString(), error);
        }
        // Rescheduled even when placement threw, so the Drain keeps cycling.
        scheduleNextCycle(serverLevel, drainPos, drainState);
        return true;
    }

    /**
     * Finds the fluid a Drain may take: the block directly above first, then around a
     * waterlogged block above, then at or around a Copper Valve beside the Drain.
     */
    private static Optional<FluidSource> locateFluidSource(ServerLevel level, BlockPos drainPos) {
        // The first match wins, in this order: the block above, around a waterlogged block above,
        // then valves in north, east, south, west order.
        BlockPos above = drainPos.above();
        Optional<FluidSource> direct = readFluidSource(level, above);
        if (direct.isPresent()) {
            return direct;
        }
        // A waterlogged block directly above keeps its water hidden inside: probe around it.
        if (level.getBlockState(above).getBlock() instanceof SimpleWaterloggedBlock) {
            Optional<FluidSource> besideAbove = probeAround(level, above, drainPos);
            if (besideAbove.isPresent()) {
                return besideAbove;
            }
        }
        return locateBesideSideValves(level, drainPos);
    }

    /** Looks in and around each Copper Valve standing beside the Drain. */
    private static Optional<FluidSource> locateBesideSideValves(ServerLevel level, BlockPos drainPos) {
        for (Direction side : SIDE_DIRECTIONS) {
            BlockPos valvePos = drainPos.relative(side);
            if (!isCopperValve(level.getBlockState(valvePos))) {
                continue;
            }
            Optional<FluidSource> inValve = readFluidSource(level, valvePos);
            if (inValve.isPresent()) {
                return inValve;
            }
            Optional<FluidSource> aroundValve = probeAround(level, valvePos, drainPos);
            if (aroundValve.isPresent()) {
                return aroundValve;
            }
        }
        return Optional.empty();
    }

    private static Optional<FluidSource> probeAround(ServerLevel level, BlockPos center, BlockPos excluded) {
        for (Direction direction : VALVE_PROBE_DIRECTIONS) {
            BlockPos probed = center.relative(direction);
            // Skips the Drain's own position, which is a side neighbour of every valve probed.
            if (probed.equals(excluded)) {
                continue;
            }
            Optional<FluidSource> found = readFluidSource(level, probed);
            if (found.isPresent()) {
                return found;
            }
        }
        return Optional.empty();
    }

    private static boolean isCopperValve(BlockState state) {
        ResourceLocation key = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        return ALEXS_CAVES_NAMESPACE.equals(key.getNamespace()) && COPPER_VALVE_PATH.equals(key.getPath());
    }

    private static Optional<FluidSource> readFluidSource(ServerLevel level, BlockPos pos) {
        FluidState fluidState = level.getFluidState(pos);
        // Only FlowingFluid types qualify, because the fill plan places a FlowingFluid.
        if (!fluidState.isEmpty() && fluidState.getType() instanceof FlowingFluid flowing) {
            return Optional.of(new FluidSource(pos.immutable(), flowing));
        }
        return Optional.empty();
    }

    private static FluidIntakeRequest buildRequest(ServerLevel level, BlockState drainState, BlockPos drainPos,
            FluidSource source, DrainFillPlan plan) {
        return new FluidIntakeRequest(
                level,
                drainPos,
                machineIdOf(drainState),
                source.fluid(),
                plan.totalLevels(),
                collectSourcePositions(level, source));
    }

    /**
     * Returns the top of the fluid column above the located fluid when it is a liquid block, plus
     * the located position itself when it is a liquid block other than that top.
     */
    private static List<BlockPos> collectSourcePositions(ServerLevel level, FluidSource source) {
        BlockPos.MutableBlockPos cursor = source.origin().mutable();
        // Climbs while the block above holds fluid, stopping one below the build limit so above()
        // stays in range. Example: origin y=60 with fluid at 61 and 62 and air at 63 gives a top
        // of y=62.
        while (cursor.getY() < level.getMaxBuildHeight() - 1
                && !level.getFluidState(cursor.above()).isEmpty()) {
            cursor.move(0, 1, 0);
        }
        List<BlockPos> sources = new ArrayList<>(2);
        // The top and the origin are added only when they are liquid blocks, so a valve or
        // waterlogged block is never listed. The list holds at most two entries.
        if (level.getBlockState(cursor).getBlock() instanceof LiquidBlock) {
            sources.add(cursor.immutable());
        }
        boolean originIsFluidBlock = level.getBlockState(source.origin()).getBlock() instanceof LiquidBlock;
        if (originIsFluidBlock && !source.origin().equals(cursor)) {
            sources.add(source.origin());
        }
        return sources;
    }

    /**
     * Places the drained levels below the Drain, with optional world effects before and after
     * a successful placement.
     */
    private static void moveFluid(ServerLevel level, BlockPos drainPos, FlowingFluid fluid, DrainFillPlan plan,
            FluidIntakeResult result) {
        int drainedLevels = result.drainedLevels();
        // Zero or negative drained levels place nothing and play no effects.
        if (drainedLevels <= 0) {
            logSkip(drainPos, () -> "the finite-fluid backend removed 0 level(s); nothing was moved");
            return;
        }
        boolean playEffects = FluidCompactCompatConfig.ALEXS_DRAIN_WORLD_EFFECTS.get();
        if (playEffects) {
            // The first effect plays before placement, whether or not anything ends up placed; the
            // second plays only when at least one level was placed.
            DrainWorldEffects.play(DrainWorldEffects.FLUID_TAKEN, drainPos);
        }
        // The placed count may be lower than the drained count; here the difference is only
        // logged.
        int placedLevels = plan.apply(level, fluid, drainedLevels);
        if (playEffects && placedLevels > 0) {
            DrainWorldEffects.play(DrainWorldEffects.FLUID_RELEASED, drainPos);
        }
        if (FluidCompactLog.isDetailLoggingActive()) {
            // The throttle key is per Drain position, so one busy Drain does not suppress logs
            // from others.
            FluidCompactLog.debugThrottled("alexscaves-drain-" + drainPos.asLong(),
                    "[alexscaves] Drain at {} moved {} level(s): drained={} placed={}",
                    drainPos.toShortString(), result.requestedLevels(), drainedLevels, placedLevels);
        }
    }

    private static void scheduleNextCycle(ServerLevel level, BlockPos drainPos, BlockState drainState) {
        level.scheduleTick(drainPos, drainState.getBlock(), FluidCompactCompatConfig.ALEXS_DRAIN_INTERVAL_TICKS.get());
    }

    private static void logSkip(BlockPos drainPos, Supplier<String> reason) {
        // The reason supplier runs only when detail logging is on, so the block-below lookup costs
        // nothing otherwise.
        if (!FluidCompactLog.isDetailLoggingActive()) {
            return;
        }
        FluidCompactLog.debugThrottled("alexscaves-drain-skip-" + drainPos.asLong(),
                "[alexscaves] Drain at {}: {}", drainPos.toShortString(), reason.get());
    }

    private static String describeBlockBelow(ServerLevel level, BlockPos drainPos) {
        ResourceLocation key = BuiltInRegistries.BLOCK.getKey(level.getBlockState(drainPos.below()).getBlock());
        return key != null ? key.toString() : "unknown";
    }

    private static ResourceLocation machineIdOf(BlockState drainState) {
        ResourceLocation key = BuiltInRegistries.BLOCK.getKey(drainState.getBlock());
        // A missing registry key falls back to a fixed id, so the request always carries a machine
        // id.
        return key != null ? key : FALLBACK_MACHINE_ID;
    }
}
