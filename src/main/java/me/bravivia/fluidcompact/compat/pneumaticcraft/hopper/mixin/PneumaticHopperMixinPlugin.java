package me.bravivia.fluidcompact.compat.pneumaticcraft.hopper.mixin;

import me.bravivia.fluidcompact.compat.GuardedCompatMixinPlugin;

/**
 * Restricts the hopper mixin to PneumaticCraft builds whose `LiquidHopperBlockEntity` declares
 * `doImport(int)` returning a boolean.
 */
public final class PneumaticHopperMixinPlugin extends GuardedCompatMixinPlugin {
    public PneumaticHopperMixinPlugin() {
        // The descriptor (I)Z means one int parameter and a boolean return, which the hopper mixin
        // reads.
        super(
            "pneumaticcraft_hopper",
            "me.desht.pneumaticcraft.common.block.entity.hopper.LiquidHopperBlockEntity",
            target -> declaresMethod(target, "doImport", "(I)Z")
        );
    }
}
