/*
 * Reports at startup whether the Fluid Pump hooks were applied: an info line when CompatMixinState
 * lists this module's id as applied, otherwise a warning carrying the reason from PumpGuardStatus.
 */
package me.bravivia.fluidcompact.compat.immersiveengineering;

import me.bravivia.fluidcompact.api.compat.CompatModule;
import me.bravivia.fluidcompact.compat.CompatMixinState;
import me.bravivia.fluidcompact.compat.immersiveengineering.guard.PumpGuardStatus;
import me.bravivia.fluidcompact.logging.FluidCompactLog;

/**
 * Reports whether the Fluid Pump hooks were applied, and why not when they
 * were skipped. See {@link PumpGuardStatus}.
 */
public final class ImmersiveEngineeringCompatModule implements CompatModule {
    /**
     * Serves as both the module id and the mod id, and is the key looked up in CompatMixinState.
     */
    public static final String ID = "immersiveengineering";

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
        return "Immersive Engineering (Fluid Pump)";
    }

    @Override
    public void initialize() {
        if (CompatMixinState.isApplied(ID)) {
            FluidCompactLog.info("[immersiveengineering] Fluid Pump hooks active (pump contract verified)");
            return;
        }
        // A null reason leaves the warning with no suffix, so it ends at "two-source pools".
        String reason = PumpGuardStatus.disabledReason();
        FluidCompactLog.warn(
                "[immersiveengineering] Fluid Pump hooks are NOT applied; the pump keeps making endless water "
                        + "from two-source pools{}",
                reason == null ? "" : ". Reason: " + reason);
    }
}
