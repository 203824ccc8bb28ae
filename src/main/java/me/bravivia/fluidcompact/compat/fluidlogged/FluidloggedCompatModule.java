package me.bravivia.fluidcompact.compat.fluidlogged;

import me.bravivia.fluidcompact.api.compat.CompatModule;
import me.bravivia.fluidcompact.config.FluidCompactCompatConfig;
import me.bravivia.fluidcompact.logging.FluidCompactLog;

/**
 * Registers a Fluidlogged addon that lets fluid pass through the configured
 * pipe blocks. Nothing is registered unless the config enables it and accepts
 * the duplication risk.
 */
public final class FluidloggedCompatModule implements CompatModule {
    public static final String ID = "fluidlogged";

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
        return "Fluidlogged (fluid passes through pipes)";
    }

    @Override
    public void initialize() {
        // The enabled flag is checked first, so a disabled module logs only that it is off, not
        // the duplication notice.
        if (!FluidCompactCompatConfig.FLUIDLOGGED_ENABLED.get()) {
            FluidCompactLog.info("[fluidlogged] disabled in config, no addon registered");
            return;
        }
        if (!FluidCompactCompatConfig.FLUIDLOGGED_ACCEPT_DUPLICATION_RISK.get()) {
            FluidCompactLog.info("[fluidlogged] addon NOT registered: it can duplicate water together with Flowing Fluids "
                    + "(set fluidlogged_pipes.acceptDuplicationRisk=true to force it)");
            return;
        }
        // Registration runs only when both the enabled flag and the duplication-risk flag are
        // true.
        FluidloggedAddonRegistrar.register();
    }
}
