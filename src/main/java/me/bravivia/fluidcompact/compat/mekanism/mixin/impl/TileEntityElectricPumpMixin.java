/*
 * Forces Mekanism's Electric Pump to answer true from shouldPump whenever MekanismPumpBridge asks
 * for the fluid's source block to be removed; in every other case the pump's own check decides.
 */
package me.bravivia.fluidcompact.compat.mekanism.mixin.impl;

import me.bravivia.fluidcompact.compat.mekanism.MekanismPumpBridge;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "mekanism.common.tile.machine.TileEntityElectricPump", remap = false)
public class TileEntityElectricPumpMixin {
    // The method signature is checked by MekanismMixinPlugin before this mixin is applied.
    @Inject(method = "shouldPump", at = @At("HEAD"), cancellable = true, remap = false)
    private void fluidcompact$forceSourceRemoval(Level level, Fluid fluid, CallbackInfoReturnable<Boolean> cir) {
        // A false answer leaves the callback untouched, so the original method runs; the bridge
        // answers false on the client, before the API is ready and after any caught failure.
        if (MekanismPumpBridge.shouldForceSourceRemoval(level, fluid)) {
            cir.setReturnValue(Boolean.TRUE);
        }
    }
}
