// Stand-in for Immersive Engineering's FluidPumpBlockEntity: searches the pool below, drains it from the far end placing cobblestone, or takes endless fluid from two refilling sources.
package blusunrize.immersiveengineering.common.blocks.metal;

import java.util.ArrayList;
import java.util.List;

import blusunrize.immersiveengineering.common.util.Utils;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction;

public class FluidPumpBlockEntity extends BlockEntity {
    private static final int RANGE = 8;
    private static final int CAPACITY = 4000;
    private static final Direction[] SEARCHED = {Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST, Direction.DOWN};

    private List<BlockPos> openList = new ArrayList<>();
    private List<BlockPos> closedList = new ArrayList<>();
    private boolean checkingArea;
    private boolean infinite;
    private Fluid searchFluid;
    private boolean placeCobble = true;
    private FluidStack tank = FluidStack.EMPTY;

    public FluidPumpBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public FluidStack getTank() {
        return tank;
    }

    /**
     * Immersive Engineering's pump spends energy for each block it drains; this stub drains
     * without any energy.
     */
    public void tickServer() {
        if (checkingArea) {
            checkAreaTick();
            return;
        }
        if (infinite) {
            gatherInfiniteFluidFromWorld(Direction.DOWN);
            return;
        }
        if (closedList.isEmpty()) {
            openList.add(worldPosition.below());
            checkingArea = true;
            return;
        }
        BlockPos target = closedList.get(closedList.size() - 1);
        FluidStack available = Utils.drainFluidBlock(level, target, FluidAction.SIMULATE);
        if (!available.isEmpty() && !fits(available)) {
            return;
        }
        if (!available.isEmpty()) {
            fill(Utils.drainFluidBlock(level, target, FluidAction.EXECUTE));
            if (placeCobble) {
                level.setBlockAndUpdate(target, Blocks.COBBLESTONE.defaultBlockState());
            }
        }
        closedList.remove(closedList.size() - 1);
    }

    /** One step of the search: keeps the next open position when it holds a drainable block of the searched fluid. */
    private void checkAreaTick() {
        BlockPos pos = openList.remove(0);
        if (closedList.isEmpty()) {
            searchFluid = Utils.getRelatedFluid(level, pos);
        }
        FluidState state = level.getFluidState(pos);
        if (searchFluid != Fluids.EMPTY && state.getType() == searchFluid && !Utils.drainFluidBlock(level, pos, FluidAction.SIMULATE).isEmpty()) {
            // Two neighbouring sources the host turns the cells between into new sources: the pool never runs dry.
            if (state.canConvertToSource(level, pos)) {
                for (Direction side : SEARCHED) {
                    BlockPos beside = pos.relative(side);
                    infinite |= closedList.contains(beside) && level.getFluidState(beside).canConvertToSource(level, beside);
                }
            }
            closedList.add(pos);
            for (Direction side : SEARCHED) {
                BlockPos next = pos.relative(side);
                if (Math.abs(next.getX() - worldPosition.getX()) + Math.abs(next.getZ() - worldPosition.getZ()) <= RANGE
                        && !openList.contains(next) && !closedList.contains(next)) {
                    openList.add(next);
                }
            }
        }
        checkingArea = !openList.isEmpty() && !infinite;
        if (!checkingArea) {
            openList.clear();
        }
    }

    /** Takes 1000 mB from the endless source on that side, leaving it in place. */
    private void gatherInfiniteFluidFromWorld(Direction side) {
        BlockPos pos = worldPosition.relative(side);
        FluidState state = level.getFluidState(pos);
        if (!state.isSource() || !state.canConvertToSource(level, pos)) {
            infinite = false;
            closedList.clear();
            return;
        }
        FluidStack gathered = new FluidStack(state.getType(), 1000);
        if (fits(gathered)) {
            fill(gathered);
        }
    }

    private boolean fits(FluidStack stack) {
        return (tank.isEmpty() || tank.getFluid() == stack.getFluid()) && tank.getAmount() + stack.getAmount() <= CAPACITY;
    }

    private void fill(FluidStack stack) {
        if (!stack.isEmpty()) {
            tank = stack.copyWithAmount(tank.getAmount() + stack.getAmount());
        }
    }
}
