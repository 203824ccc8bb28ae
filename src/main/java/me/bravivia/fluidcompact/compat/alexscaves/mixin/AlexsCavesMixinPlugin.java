package me.bravivia.fluidcompact.compat.alexscaves.mixin;

import me.bravivia.fluidcompact.compat.GuardedCompatMixinPlugin;
import me.bravivia.fluidcompact.compat.alexscaves.AlexsCavesCompatModule;

/**
 * Guards the Alex's Caves Drain hook: applied only while the Drain block still declares its
 * scheduled {@code tick(BlockState, ServerLevel, BlockPos, RandomSource)}.
 */
public final class AlexsCavesMixinPlugin extends GuardedCompatMixinPlugin {
    public AlexsCavesMixinPlugin() {
        super(
                AlexsCavesCompatModule.ID,
                "com.github.alexmodguy.alexscaves.server.block.DrainBlock",
                target -> declaresMethod(
                        target,
                        "tick",
                        "(Lnet/minecraft/world/level/block/state/BlockState;Lnet/minecraft/server/level/ServerLevel;"
                                + "Lnet/minecraft/core/BlockPos;Lnet/minecraft/util/RandomSource;)V"));
    }
}
