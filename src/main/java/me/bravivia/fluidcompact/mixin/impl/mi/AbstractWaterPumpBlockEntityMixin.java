/*
 * Routes the amount the pump's tick() passes to its water tank's increment call through
 * MiPumpBridge, so the tank grows only by what the surrounding world water can supply.
 */
package me.bravivia.fluidcompact.mixin.impl.mi;

import me.bravivia.fluidcompact.integration.mi.MiPumpBridge;

import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/**
 * Remapping is off because the target class and its members are Modern Industrialization names,
 * not mapped game names.
 */
@Mixin(targets = "aztech.modern_industrialization.machines.blockentities.AbstractWaterPumpBlockEntity", remap = false)
public class AbstractWaterPumpBlockEntityMixin {

    // Clamps the amount the pump's tick() adds to its water tank.
    @ModifyArg(
            method = "tick",
            at = @At(
                    value = "INVOKE",
                    target = "Laztech/modern_industrialization/inventory/ConfigurableFluidStack;increment(J)V",
                    remap = false
            ),
            index = 0,
            remap = false
    )
    private long fluidcompact$limitPumpedAmount(long requestedMillibuckets) {
        // The cast through Object lets this compile; at runtime this is the pump block entity
        // itself.
        return MiPumpBridge.limitPumpedMillibuckets((BlockEntity) (Object) this, requestedMillibuckets);
    }
}
