// Stand-in for PneumaticCraft's LiquidHopperBlockEntity: a hopper facing down whose tank takes fluid from above, picking up sources with a Dispenser Upgrade.
package me.desht.pneumaticcraft.common.block.entity.hopper;

import me.desht.pneumaticcraft.common.util.FluidUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

/**
 * The output side is always down and importing happens only through a Dispenser Upgrade pickup,
 * unlike PneumaticCraft, where the hopper can face other sides and also drains fluid from a
 * container on its input side.
 */
public class LiquidHopperBlockEntity extends BlockEntity {
    private final Tank tank = new Tank(16_000);
    private boolean dispenserUpgrade;

    public LiquidHopperBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public Tank getTank() {
        return tank;
    }

    public void setDispenserUpgrade(boolean installed) {
        dispenserUpgrade = installed;
    }

    /** The output side. */
    public Direction getRotation() {
        return Direction.DOWN;
    }

    public Direction getInputDirection() {
        return getRotation().getOpposite();
    }

    public void tick() {
        doImport(1);
    }

    /** Imports from the input side (with a Dispenser Upgrade, the fluid source there); true when something came in. */
    protected boolean doImport(int maxItems) {
        return dispenserUpgrade && !FluidUtils.tryPickupFluid(tank, level, worldPosition.relative(getInputDirection()), false,
                IFluidHandler.FluidAction.EXECUTE).isEmpty();
    }

    public static final class Tank implements IFluidHandler {
        private final int capacity;
        private FluidStack fluid = FluidStack.EMPTY;

        Tank(int capacity) {
            this.capacity = capacity;
        }

        public FluidStack getFluid() {
            return fluid;
        }

        @Override
        public int fill(FluidStack resource, FluidAction action) {
            if (resource.isEmpty() || !fluid.isEmpty() && fluid.getFluid() != resource.getFluid()) {
                return 0;
            }
            int filled = Math.min(capacity - fluid.getAmount(), resource.getAmount());
            if (action.execute() && filled > 0) {
                fluid = resource.copyWithAmount(fluid.getAmount() + filled);
            }
            return filled;
        }
    }
}
