// Stand-in for Mekanism's BasicFluidTank: a tank of one fluid up to its capacity (mB).
package mekanism.common.capabilities.fluid;

import net.neoforged.neoforge.fluids.FluidStack;

public class BasicFluidTank {
    private final int capacity;
    private FluidStack stored = FluidStack.EMPTY;

    public BasicFluidTank(int capacity) {
        this.capacity = capacity;
    }

    public FluidStack getFluid() {
        return stored;
    }

    public int getNeeded() {
        return capacity - stored.getAmount();
    }

    /** Adds what fits of the stack and returns the rest; a different fluid does not fit at all. */
    public FluidStack insert(FluidStack stack) {
        if (stack.isEmpty() || !stored.isEmpty() && stored.getFluid() != stack.getFluid()) {
            return stack;
        }
        int accepted = Math.min(getNeeded(), stack.getAmount());
        stored = stack.copyWithAmount(stored.getAmount() + accepted);
        return stack.copyWithAmount(stack.getAmount() - accepted);
    }
}
