package me.bravivia.fluidcompact.compat.immersiveengineering.mixin.impl;

import me.bravivia.fluidcompact.compat.immersiveengineering.ThinFluidDrain;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Hooks Immersive Engineering's {@code Utils.drainFluidBlock} at {@code HEAD}. When
 * {@link ThinFluidDrain} handles the block, its result is returned instead; when it returns
 * {@code null}, Immersive Engineering drains the block itself as usual. {@code Utils.getRelatedFluid}
 * reports a thin layer of finite fluid as its source, so the pump searches for the source fluid.
 */
@Mixin(targets = "blusunrize.immersiveengineering.common.util.Utils", remap = false)
public class UtilsDrainFluidBlockMixin {
    /**
     * The descriptor must match Utils exactly. cancellable = true is required for setReturnValue,
     * and the handler is static because the target is.
     */
    @Inject(method = "drainFluidBlock(Lnet/minecraft/world/level/Level;Lnet/minecraft/core/BlockPos;Lnet/neoforged/neoforge/fluids/capability/IFluidHandler$FluidAction;)Lnet/neoforged/neoforge/fluids/FluidStack;", at = @At("HEAD"), cancellable = true, remap = false)
    private static void fluidcompact$takeThinFiniteFluid(
            Level level,
            BlockPos pos,
            IFluidHandler.FluidAction action,
            CallbackInfoReturnable<FluidStack> callback) {
        // A null result means the fluid is not handled here and the original method runs.
        FluidStack thinLayer = ThinFluidDrain.tryDrain(level, pos, action);
        // An empty but non-null stack still cancels the original drain, so Immersive Engineering
        // gets nothing from this block.
        if (thinLayer != null) {
            callback.setReturnValue(thinLayer);
        }
    }

    // The one FluidState.getType call of getRelatedFluid, checked by PumpContract.
    @Redirect(method = "getRelatedFluid",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/level/material/FluidState;getType()Lnet/minecraft/world/level/material/Fluid;",
                    remap = false),
            remap = false)
    private static Fluid fluidcompact$thinLayerAsSource(FluidState fluidState) {
        return ThinFluidDrain.normalizedType(fluidState);
    }
}
