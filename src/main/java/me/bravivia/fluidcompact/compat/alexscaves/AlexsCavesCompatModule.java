package me.bravivia.fluidcompact.compat.alexscaves;

import me.bravivia.fluidcompact.api.compat.CompatModule;
import me.bravivia.fluidcompact.compat.CompatMixinState;
import me.bravivia.fluidcompact.logging.FluidCompactLog;

/** Compat module for Alex's Caves. */
public final class AlexsCavesCompatModule implements CompatModule {

    /**
     * Used as the module id, the mod id and the CompatMixinState key, so the mixin plugin must
     * record under this same string.
     */
    public static final String ID = "alexscaves";

    @Override
    public String id() {
        return ID;
    }

    @Override
    public String modId() {
        return ID;
    }

    @Override
    public String displayName() {
        return "Alex's Caves (Drain, Copper Valve)";
    }

    /**
     * Nothing is hooked here: whether the mixin applied was already decided when the target class
     * loaded, so this only reports that outcome.
     */
    @Override
    public void initialize() {
        // The hook itself is a guarded mixin; this module only reports whether it applied.
        if (CompatMixinState.isApplied(ID)) {
            FluidCompactLog.info("[alexscaves] Drain hook active");
        } else {
            FluidCompactLog.warn("[alexscaves] Drain hook is NOT applied; the Drain keeps its original behaviour");
        }
    }
}
