/*
 * Describes the Modern Industrialization compat module under a single ID and, on initialization,
 * only logs whether the water pump mixin was applied.
 */
package me.bravivia.fluidcompact.compat.modernindustrialization;

import me.bravivia.fluidcompact.api.compat.CompatModule;
import me.bravivia.fluidcompact.compat.CompatMixinState;
import me.bravivia.fluidcompact.logging.FluidCompactLog;

public final class ModernIndustrializationCompatModule implements CompatModule {
    /**
     * Returned as both the module id and the mod id, and also passed to the MI mixin plugin's
     * constructor, so changing it affects all three.
     */
    public static final String ID = "modern_industrialization";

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
        return "Modern Industrialization (Water Pumps)";
    }

    @Override
    public void initialize() {
        // Looks up mixin state by the same ID the plugin was built with.
        if (CompatMixinState.isApplied(ID)) {
            FluidCompactLog.info("[modern_industrialization] Water Pump hook active");
        } else {
            FluidCompactLog.warn("[modern_industrialization] Water Pump hook is NOT applied; "
                    + "pumps keep vanilla MI behaviour");
        }
    }
}
