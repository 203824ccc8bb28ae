package me.bravivia.fluidcompact.compat.pneumaticcraft.hopper.mixin.impl;

import me.bravivia.fluidcompact.compat.pneumaticcraft.PneumaticHopperPuller;

import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(
    targets = "me.desht.pneumaticcraft.common.block.entity.hopper.LiquidHopperBlockEntity",
    remap = false
)
public class LiquidHopperBlockEntityMixin {
    // Runs after PneumaticCraft's own import. If that already imported something, FC stands aside;
    // otherwise it tries to pull a leftover through `PneumaticHopperPuller`.
    @Inject(method = "doImport", at = @At("RETURN"), cancellable = true, remap = false)
    private void fluidcompact$pullLeftoverWater(int rateUnits, CallbackInfoReturnable<Boolean> callback) {
        // The primitive boolean result of doImport; true means PneumaticCraft already imported
        // something on this call.
        if (callback.getReturnValueZ()) {
            return;
        }

        // The cast through Object is needed because this mixin class is not a BlockEntity subtype
        // at compile time.
        if (PneumaticHopperPuller.tryPullLeftover((BlockEntity) (Object) this, rateUnits)) {
            // Turns the false result into true once the leftover was pulled.
            callback.setReturnValue(true);
        }
    }
}
