package me.bravivia.fluidcompact.compat.modernindustrialization.mixin.impl;

import me.bravivia.fluidcompact.compat.modernindustrialization.MiPumpBridge;

import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/**
 * Limits how many millibuckets a Modern Industrialization water pump adds to its tank on each tick.
 *
 * <p>Narrows the argument of the pump's {@code ConfigurableFluidStack.increment} call in {@code tick}
 * to the amount {@link MiPumpBridge} allows.</p>
 */
@Mixin(targets = "aztech.modern_industrialization.machines.blockentities.AbstractWaterPumpBlockEntity", remap = false)
public class AbstractWaterPumpBlockEntityMixin {

    /**
     * Index 0 is the only argument of increment(long). remap is off because the target names
     * belong to Modern Industrialization, not Minecraft.
     */
    @ModifyArg(
            method = "tick",
            at = @At(value = "INVOKE",
                    target = "Laztech/modern_industrialization/inventory/ConfigurableFluidStack;increment(J)V",
                    remap = false),
            index = 0,
            remap = false)
    private long fluidcompact$limitPumpedAmount(long requestedMillibuckets) {
        // The cast through Object compiles because at run time this mixin's code runs inside the
        // pump block entity.
        return MiPumpBridge.limitPumpedMillibuckets((BlockEntity) (Object) this, requestedMillibuckets);
    }
}
