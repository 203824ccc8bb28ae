package me.bravivia.fluidcompact.compat.modernindustrialization.mixin.impl;

import me.bravivia.fluidcompact.compat.modernindustrialization.MiPumpBridge;

import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Lets a Modern Industrialization water pump count thin (flowing) water as a water source.
 *
 * <p>Redirects the single {@code FluidState.isSource()} and {@code FluidState.getType()} calls of
 * {@code getWaterSourceCount()}, so a cell {@link MiPumpBridge#isThinPumpableWater} accepts is seen
 * as still water. The pump hook then pays for it in world water like for any source.</p>
 */
@Mixin(targets = "aztech.modern_industrialization.machines.blockentities.AbstractWaterPumpBlockEntity", remap = false)
public class AbstractWaterPumpThinWaterMixin {

    // ModernIndustrializationMixinPlugin checks that getWaterSourceCount makes each call exactly once.
    @Redirect(
            method = "getWaterSourceCount",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/level/material/FluidState;isSource()Z",
                    remap = false),
            remap = false)
    private boolean fluidcompact$thinWaterIsSource(FluidState fluidState) {
        return fluidState.isSource() || MiPumpBridge.isThinPumpableWater(fluidState);
    }

    @Redirect(
            method = "getWaterSourceCount",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/level/material/FluidState;getType()Lnet/minecraft/world/level/material/Fluid;",
                    remap = false),
            remap = false)
    private Fluid fluidcompact$thinWaterType(FluidState fluidState) {
        // Flowing water reports its flowing variant; the pump compares against still water.
        return MiPumpBridge.isThinPumpableWater(fluidState) ? Fluids.WATER : fluidState.getType();
    }
}
