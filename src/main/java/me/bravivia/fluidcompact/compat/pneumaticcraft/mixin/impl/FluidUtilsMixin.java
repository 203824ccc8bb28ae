/*
 * Mixin into PneumaticCraft's FluidUtils.tryPickupFluid that hands each pickup's level and
 * position to PneumaticPickupBridge when the method starts, then lets the bridge supply the value
 * of the method's boolean config reads. Because the head injection runs before any redirected
 * read, the bridge has already seen the position by the time it answers.
 */
package me.bravivia.fluidcompact.compat.pneumaticcraft.mixin.impl;

import me.bravivia.fluidcompact.compat.pneumaticcraft.PneumaticPickupBridge;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "me.desht.pneumaticcraft.common.util.FluidUtils", remap = false)
public class FluidUtilsMixin {
    /**
     * Runs before the method body and never cancels, so the original pickup logic continues
     * unchanged; the callback parameter exists only to match the target's return type.
     */
    @Inject(
            method = "tryPickupFluid",
            at = @At("HEAD"),
            remap = false
    )
    private static void fluidcompact$notePickupAttempt(
            IFluidHandler tank,
            Level level,
            BlockPos pos,
            boolean multi,
            IFluidHandler.FluidAction action,
            CallbackInfoReturnable<FluidStack> cir
    ) {
        PneumaticPickupBridge.notePickupAttempt(level, pos);
    }

    // Replaces the config lookup for the infinite water source option inside tryPickupFluid
    @Redirect(
            method = "tryPickupFluid",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/neoforged/neoforge/common/ModConfigSpec$BooleanValue;get()Ljava/lang/Object;",
                    remap = false
            ),
            remap = false
    )
    private static Object fluidcompact$ignoreInfiniteWaterRule(ModConfigSpec.BooleanValue config) {
        // The return type is Object because the redirect targets the erased generic get(), and
        // without an ordinal every BooleanValue.get() call in tryPickupFluid is routed here.
        return PneumaticPickupBridge.dontUpdateInfiniteWaterSources(config);
    }
}
