package me.bravivia.fluidcompact.compat.mekanism.mixin;

import me.bravivia.fluidcompact.compat.GuardedCompatMixinPlugin;
import me.bravivia.fluidcompact.compat.mekanism.MekanismCompatModule;

/**
 * Guards the Mekanism compat: the Electric Pump hook is applied only while the target class still
 * declares {@code shouldPump(Level, Fluid)}. Otherwise the hook is skipped and the pump keeps
 * vanilla behaviour.
 */
public final class MekanismMixinPlugin extends GuardedCompatMixinPlugin {
    public MekanismMixinPlugin() {
        // A shouldPump with other parameters or another return type fails this check, and the hook
        // is then skipped.
        super(
                MekanismCompatModule.ID,
                "mekanism.common.tile.machine.TileEntityElectricPump",
                target -> declaresMethod(
                        target,
                        "shouldPump",
                        "(Lnet/minecraft/world/level/Level;Lnet/minecraft/world/level/material/Fluid;)Z"));
    }
}
