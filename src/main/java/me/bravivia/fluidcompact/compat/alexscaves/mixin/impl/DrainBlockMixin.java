package me.bravivia.fluidcompact.compat.alexscaves.mixin.impl;

import me.bravivia.fluidcompact.compat.alexscaves.AlexsCavesDrainBridge;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "com.github.alexmodguy.alexscaves.server.block.DrainBlock", remap = false)
public class DrainBlockMixin {
    // The method signature is checked by AlexsCavesMixinPlugin before this mixin is applied.
    @Inject(method = "tick", at = @At("HEAD"), cancellable = true, remap = false)
    private void fluidcompact$finiteDrain(BlockState state, ServerLevel level, BlockPos pos, RandomSource random,
            CallbackInfo ci) {
        // When the bridge handled the cycle (and rescheduled the Drain), the original tick is skipped;
        // otherwise the Drain works as in Alex's Caves.
        if (AlexsCavesDrainBridge.tryHandle(state, level, pos)) {
            ci.cancel();
        }
    }
}
