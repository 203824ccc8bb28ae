/*
 * Describes the PneumaticCraft compat module and, on initialization, reports in the log whether
 * each of its two hooks took effect. The pickup hook is checked under the module id and the
 * leftover pull under the key pneumaticcraft_hopper. Each hook logs at info level when
 * CompatMixinState reports it applied, and as a warning otherwise.
 */
package me.bravivia.fluidcompact.compat.pneumaticcraft;

import me.bravivia.fluidcompact.api.compat.CompatModule;
import me.bravivia.fluidcompact.compat.CompatMixinState;
import me.bravivia.fluidcompact.logging.FluidCompactLog;

/**
 * Compat module for PneumaticCraft: Repressurized (mod id {@code pneumaticcraft}).
 *
 * <p>On initialization it logs whether the pickup hook and the Liquid Hopper leftover-water
 * pull were applied.</p>
 */
public final class PneumaticCraftCompatModule implements CompatModule {

    public static final String ID = "pneumaticcraft";

    @Override
    public String id() {
        return ID;
    }

    @Override
    public String modId() {
        return "pneumaticcraft";
    }

    @Override
    public String displayName() {
        return "PneumaticCraft: Repressurized (Liquid Hopper, Gas Lift)";
    }

    @Override
    public void initialize() {
        logHook(ID, "pickup hook (Liquid Hopper, Gas Lift: no infinite water)");
        logHook("pneumaticcraft_hopper", "Liquid Hopper leftover-water pull");
    }

    /**
     * A key that CompatMixinState does not report as applied only yields the warning. Nothing here
     * enables or disables behaviour.
     */
    private static void logHook(String stateKey, String description) {
        if (CompatMixinState.isApplied(stateKey)) {
            FluidCompactLog.info("[pneumaticcraft] {} active", description);
        } else {
            FluidCompactLog.warn("[pneumaticcraft] {} is NOT applied; PneumaticCraft keeps its own behaviour there",
                    description);
        }
    }
}
