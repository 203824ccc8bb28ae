package me.bravivia.fluidcompact.compat.mekanism;

import me.bravivia.fluidcompact.api.compat.CompatModule;
import me.bravivia.fluidcompact.compat.CompatMixinState;
import me.bravivia.fluidcompact.logging.FluidCompactLog;

/**
 * Compat module for Mekanism's Electric Pump. On initialization it reports whether the pump hook
 * was applied; when it was not, the pump keeps vanilla Mekanism behaviour.
 */
public final class MekanismCompatModule implements CompatModule {
    /**
     * MekanismMixinPlugin passes this id to its guard, and initialize reads CompatMixinState by
     * it. Keep one constant for both.
     */
    public static final String ID = "mekanism";

    @Override
    public String id() {
        return ID;
    }

    @Override
    public String modId() {
        return "mekanism";
    }

    @Override
    public String displayName() {
        return "Mekanism (Electric Pump)";
    }

    @Override
    public void initialize() {
        // This only logs. Whether the hook is applied is decided by the mixin plugin.
        if (CompatMixinState.isApplied(ID)) {
            FluidCompactLog.info("[mekanism] Electric Pump hook active");
        } else {
            FluidCompactLog.warn("[mekanism] Electric Pump hook is NOT applied; the pump keeps vanilla Mekanism behaviour");
        }
    }
}
