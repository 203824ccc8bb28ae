package me.bravivia.fluidcompact.compat.alexscaves;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import me.bravivia.fluidcompact.api.FluidCompactApi;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.FluidState;

/**
 * Plans and applies how drained fluid fills the column below a drain, in fluid level units.
 *
 * <p>The fill is anchored to the drain's own column: it starts at the highest full cell of the column
 * (or at the floor when none is full) and goes up layer by layer, each layer spreading horizontally
 * within {@code maxSpread} blocks of the column, until the level budget runs out.
 */
final class DrainFillPlan {
    /**
     * Bounds the floor scan so the fill never reaches more than 256 blocks below the cell under
     * the drain.
     */
    private static final int MAX_DROP_SCAN = 256;
    /**
     * Counts every dequeued cell, blocked ones included, so a large maxSpread cannot make one
     * layer scan without limit.
     */
    private static final int MAX_CELLS_PER_LAYER = 256;
    private static final Direction[] HORIZONTAL = {
            Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST
    };

    private final List<Step> steps;
    private final int totalLevels;

    /** A cell of the chosen layer: current level (0 when empty) and how many levels to add. */
    record Step(BlockPos pos, int currentLevels, int addedLevels) {
    }

    private DrainFillPlan(List<Step> steps, int totalLevels) {
        this.steps = steps;
        this.totalLevels = totalLevels;
    }

    int totalLevels() {
        return totalLevels;
    }

    boolean isEmpty() {
        return this.steps.isEmpty();
    }

    /** Level units held by a cell compatible with {@code fluid}; {@code -1} for any other cell. */
    private static int levelsAt(ServerLevel level, BlockPos pos, FlowingFluid fluid) {
        if (!level.hasChunkAt(pos) || level.isOutsideBuildHeight(pos)) {
            return -1;
        }

        BlockState state = level.getBlockState(pos);

        if (state.isAir()) {
            return 0;
        }

        FluidState fluidState = state.getFluidState();

        // Only a liquid block of the drained fluid counts; any other block stops the fill.
        boolean plainSameFluid = state.getBlock() instanceof LiquidBlock
                && fluid.isSame(fluidState.getType());

        return plainSameFluid ? fluidState.getAmount() : -1;
    }

    /**
     * Plans up to {@code maxLevels} levels below {@code drainPos}, spreading at most {@code maxSpread}
     * blocks (Manhattan distance) from the column. The plan is empty when the cell right below the
     * drain cannot take the fluid.
     */
    static DrainFillPlan create(ServerLevel level, BlockPos drainPos, FlowingFluid fluid, int maxLevels, int maxSpread) {
        BlockPos firstBelow = drainPos.below();

        // An empty plan has totalLevels 0, so callers can use it without checking for null.
        if (levelsAt(level, firstBelow, fluid) < 0) {
            return new DrainFillPlan(List.of(), 0);
        }

        BlockPos floor = findFloor(level, firstBelow, fluid);

        List<Step> steps = new ArrayList<>();
        int budget = maxLevels;
        // Starting at the highest full column cell lets the layer around it fill, even though that
        // cell itself has no room.
        int y = findFirstLayerToFill(level, firstBelow, floor, fluid);

        // Layers run upward to the cell right below the drain, inclusive. With a budget of 20 and
        // a layer taking 12, the next layer gets at most 8.
        while (y <= firstBelow.getY() && budget > 0) {
            BlockPos column = new BlockPos(drainPos.getX(), y, drainPos.getZ());
            int reserved = collectLayer(level, column, fluid, maxSpread, budget, steps);

            if (reserved > 0) {
                budget -= reserved;
            }

            y++;
        }

        // This can be less than maxLevels when every layer up to the drain runs out of room, e.g.
        // 12 planned of 20.
        return new DrainFillPlan(List.copyOf(steps), maxLevels - budget);
    }

    /**
     * Highest cell of the column, scanning down from {@code firstBelow}, that is already full; the floor
     * when none above it is.
     */
    private static int findFirstLayerToFill(ServerLevel level, BlockPos firstBelow, BlockPos floor, FlowingFluid fluid) {
        BlockPos.MutableBlockPos cursor = firstBelow.mutable();

        while (cursor.getY() > floor.getY()) {
            // 8 levels is a full cell.
            if (levelsAt(level, cursor, fluid) == FluidCompactApi.LEVELS_PER_BUCKET) {
                return cursor.getY();
            }

            cursor.move(Direction.DOWN);
        }

        return floor.getY();
    }

    /**
     * Lowest cell of the column below {@code start} that is air or the same fluid, scanning at most
     * {@link #MAX_DROP_SCAN} blocks down.
     */
    private static BlockPos findFloor(ServerLevel level, BlockPos start, FlowingFluid fluid) {
        BlockPos.MutableBlockPos cursor = start.mutable();

        for (int scanned = 0; scanned < MAX_DROP_SCAN; scanned++) {
            // Stops above the first cell that is solid, another fluid, unloaded or outside build
            // height. The floor is therefore the lowest reachable cell, or 256 below start.
            if (levelsAt(level, cursor.below(), fluid) < 0) {
                break;
            }

            cursor.move(Direction.DOWN);
        }

        return cursor.immutable();
    }

    /**
     * Collects the free cells of one BFS layer starting at the column cell, in BFS order, stopping when
     * the budget is exhausted. Capped at {@link #MAX_CELLS_PER_LAYER} visited cells.
     *
     * @return the levels actually reserved for this layer
     */
    private static int collectLayer(ServerLevel level, BlockPos column, FlowingFluid fluid, int maxSpread, int budget, List<Step> steps) {
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        LongOpenHashSet visited = new LongOpenHashSet();

        queue.add(column);
        visited.add(column.asLong());

        int reserved = 0;
        int visitedCells = 0;

        // The reserved < budget check means only the last step of the whole plan can be partial.
        while (!queue.isEmpty() && visitedCells < MAX_CELLS_PER_LAYER && reserved < budget) {
            BlockPos pos = queue.poll();
            visitedCells++;

            int current = levelsAt(level, pos, fluid);

            if (current < 0) {
                continue; // occupied or other fluid: do not spread through it
            }

            // For example, a cell at level 3 has room for 5 more.
            int space = FluidCompactApi.LEVELS_PER_BUCKET - current;

            if (space > 0) {
                int added = Math.min(space, budget - reserved);
                steps.add(new Step(pos, current, added));
                reserved += added;
            }

            // Full and partly filled cells still spread, so cells beyond a full column cell can be
            // reached.
            enqueueNeighbours(pos, column, maxSpread, queue, visited);
        }

        return reserved;
    }

    private static void enqueueNeighbours(BlockPos pos, BlockPos column, int maxSpread, ArrayDeque<BlockPos> queue, LongOpenHashSet visited) {
        for (Direction dir : HORIZONTAL) {
            BlockPos next = pos.relative(dir);

            // Distance is measured from the column, not from pos. With maxSpread 0 only the column
            // cell is visited.
            int distance = Math.abs(next.getX() - column.getX()) + Math.abs(next.getZ() - column.getZ());

            // visited.add is false for cells seen before, so each cell is queued at most once.
            if (distance <= maxSpread && visited.add(next.asLong())) {
                queue.add(next);
            }
        }
    }

    /**
     * Sets planned cells to {@code current + added} on the server, in plan order, until
     * {@code levelsToPlace} is used up; a cell reaching 8 levels becomes a source.
     *
     * @return the levels actually written
     */
    int apply(ServerLevel level, FlowingFluid fluid, int levelsToPlace) {
        int remaining = levelsToPlace;

        for (Step step : this.steps) {
            if (remaining <= 0) {
                break;
            }

            // When levelsToPlace is below the plan's total, the last written cell gets only part
            // of its planned levels.
            int added = Math.min(step.addedLevels(), remaining);
            level.setBlockAndUpdate(step.pos(), stateWithLevels(fluid, step.currentLevels() + added));
            remaining -= added;
        }

        // This is never more than levelsToPlace or the plan's total.
        return levelsToPlace - remaining;
    }

    private static BlockState stateWithLevels(FlowingFluid fluid, int levels) {
        // levels is at least 1 here, because a step is only added when its addedLevels is
        // positive.
        FluidState fluidState = (levels >= FluidCompactApi.LEVELS_PER_BUCKET)
                ? fluid.getSource(false)
                : fluid.getFlowing(levels, false);

        return fluidState.createLegacyBlock();
    }
}
