package me.bravivia.fluidcompact.compat.immersiveengineering.mixin.impl;

import java.util.List;

import me.bravivia.fluidcompact.compat.immersiveengineering.FinitePumpRules;
import me.bravivia.fluidcompact.compat.immersiveengineering.ThinFluidDrain;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Keeps Immersive Engineering's Fluid Pump from making endless finite fluid and from placing
 * cobblestone where it took finite fluid, and lets its search see thin layers of finite fluid.
 *
 * <p>Every injection point here is checked by {@code PumpContract} before the mixin is applied.</p>
 */
@Mixin(targets = "blusunrize.immersiveengineering.common.blocks.metal.FluidPumpBlockEntity", remap = false)
public class FluidPumpBlockEntityMixin {
    @Shadow(remap = false)
    private List<BlockPos> closedList;

    @Shadow(remap = false)
    private Fluid searchFluid;

    /** Where the pump is about to take finite fluid this tick, or null. */
    @Unique
    private BlockPos fluidcompact$finiteDrainTarget;

    // One call in gatherInfiniteFluidFromWorld and two in checkAreaTick: a finite fluid never counts
    // as refilling itself, so the pump drains it instead of gathering endlessly.
    @Redirect(
            method = {"gatherInfiniteFluidFromWorld", "checkAreaTick"},
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/level/material/FluidState;canConvertToSource(Lnet/minecraft/world/level/Level;Lnet/minecraft/core/BlockPos;)Z",
                    remap = false),
            remap = false)
    private boolean fluidcompact$finiteNeverRefills(FluidState fluidState, Level level, BlockPos pos) {
        return FinitePumpRules.mayConvertToSource(fluidState, level, pos);
    }

    // The search keeps cells of the fluid it looks for; a thin layer of finite fluid is shown as its source.
    @Redirect(
            method = "checkAreaTick",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/level/material/FluidState;getType()Lnet/minecraft/world/level/material/Fluid;",
                    remap = false),
            remap = false)
    private Fluid fluidcompact$thinLayerAsSource(FluidState fluidState) {
        return ThinFluidDrain.normalizedType(fluidState);
    }

    // Taken right before the real drain (the second drainFluidBlock call), while the block still holds its fluid.
    @Inject(
            method = "tickServer",
            at = @At(value = "INVOKE",
                    target = "Lblusunrize/immersiveengineering/common/util/Utils;drainFluidBlock(Lnet/minecraft/world/level/Level;Lnet/minecraft/core/BlockPos;Lnet/neoforged/neoforge/fluids/capability/IFluidHandler$FluidAction;)Lnet/neoforged/neoforge/fluids/FluidStack;",
                    ordinal = 1,
                    remap = false),
            remap = false)
    private void fluidcompact$noteFiniteDrainTarget(CallbackInfo ci) {
        fluidcompact$finiteDrainTarget = FinitePumpRules.finiteDrainTarget(((BlockEntity) (Object) this).getLevel(), closedList);
    }

    // The single setBlockAndUpdate of tickServer is the cobblestone placement.
    @Redirect(
            method = "tickServer",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/level/Level;setBlockAndUpdate(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;)Z",
                    remap = false),
            remap = false)
    private boolean fluidcompact$noCobbleForFiniteFluid(Level level, BlockPos pos, BlockState cobblestone) {
        if (FinitePumpRules.shouldSkipCobble(fluidcompact$finiteDrainTarget, pos, searchFluid)) {
            return false;
        }
        return level.setBlockAndUpdate(pos, cobblestone);
    }
}
