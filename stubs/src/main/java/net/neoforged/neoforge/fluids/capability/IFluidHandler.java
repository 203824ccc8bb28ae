// Stand-in for NeoForge's IFluidHandler: a tank that can be filled and drained, for real or simulated.
package net.neoforged.neoforge.fluids.capability;

import net.neoforged.neoforge.fluids.FluidStack;

public interface IFluidHandler {
    enum FluidAction {
        EXECUTE,
        SIMULATE;

        public boolean execute() {
            return this == EXECUTE;
        }

        public boolean simulate() {
            return this == SIMULATE;
        }
    }

    /** Returns the amount (mB) taken. */
    int fill(FluidStack resource, FluidAction action);
}
