package me.bravivia.fluidcompact.compat.mekanismelements.mixin.impl;

import me.bravivia.fluidcompact.compat.mekanismelements.SeawaterPumpBridge;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.fluids.FluidStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/**
 * Makes the Mekanism Elements Seawater Pump pay for its output in world water.
 *
 * <p>The seawater stack {@code onUpdateServer} inserts into its {@code BasicFluidTank} is passed
 * through {@link SeawaterPumpBridge#chargeWorld}, which may reduce or empty it.</p>
 */
@Mixin(targets = "fixdol.mekanismelements.common.tile.machine.TileEntitySeawaterPump", remap = false)
public class TileEntitySeawaterPumpMixin {

    // The target names only owner and method, like MekanismElementsMixinPlugin's check, so any
    // insert overload whose first argument is the stack matches.
    @ModifyArg(
            method = "onUpdateServer",
            at = @At(value = "INVOKE",
                    target = "Lmekanism/common/capabilities/fluid/BasicFluidTank;insert",
                    remap = false),
            index = 0,
            remap = false)
    private FluidStack fluidcompact$chargeSeawater(FluidStack producedSeawater) {
        return SeawaterPumpBridge.chargeWorld((BlockEntity) (Object) this, producedSeawater);
    }
}
