package me.bravivia.fluidcompact.compat.mekanismelements;

import me.bravivia.fluidcompact.api.compat.CompatModule;
import me.bravivia.fluidcompact.compat.CompatMixinState;
import me.bravivia.fluidcompact.logging.FluidCompactLog;

/**
 * Compat module for the Seawater Pump of Mekanism Elements. On initialization it reports whether
 * the pump hook was applied; when it was not, the pump keeps its original behaviour.
 */
public final class MekanismElementsCompatModule implements CompatModule {
    /**
     * This differs from the mod id below. CompatMixinState is read by this value, so the guard
     * must record under the same string.
     */
    public static final String ID = "mekanism_elements";

    @Override
    public String id() {
        return ID;
    }

    @Override
    public String modId() {
        return "mekanismelements";
    }

    @Override
    public String displayName() {
        return "Mekanism Elements (Seawater Pump)";
    }

    @Override
    public void initialize() {
        // This only reports the hook state and changes no behaviour itself.
        if (CompatMixinState.isApplied(ID)) {
            FluidCompactLog.info("[mekanism_elements] Seawater Pump hook active");
        } else {
            FluidCompactLog.warn("[mekanism_elements] Seawater Pump hook is NOT applied; the pump keeps its original behaviour");
        }
    }
}
