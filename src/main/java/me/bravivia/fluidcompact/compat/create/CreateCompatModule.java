/*
 * Registers a Create compatibility module that installs no hooks and only logs. When it is enabled
 * in config, initialize logs the Create and Flowing Fluids versions and whether Create blocks are
 * kept out of pipe features. It then passes the probe whether FluidCompact treats water as finite.
 */
package me.bravivia.fluidcompact.compat.create;

import me.bravivia.fluidcompact.api.FluidCompactApi;
import me.bravivia.fluidcompact.api.compat.CompatModule;
import me.bravivia.fluidcompact.compat.common.ExternalHandledBlocks;
import me.bravivia.fluidcompact.config.FluidCompactCompatConfig;
import me.bravivia.fluidcompact.logging.FluidCompactLog;

import net.minecraft.world.level.material.Fluids;
import net.neoforged.fml.ModList;

/** Reports Create status and Flowing Fluids' Create settings. */
public final class CreateCompatModule implements CompatModule {
    public static final String ID = "create";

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
        return "Create (handled by Flowing Fluids)";
    }

    @Override
    public void initialize() {
        if (!FluidCompactCompatConfig.CREATE_ENABLED.get()) {
            FluidCompactLog.info("[create] check disabled in config");
            return;
        }

        // Intentionally no hooks: this module only reports status.
        FluidCompactLog.info("[create] Create {} with Flowing Fluids {}: FluidCompact adds no Create hooks",
                versionOf(ID), versionOf("flowing_fluids"));
        FluidCompactLog.info("[create] Create blocks kept out of FluidCompact pipe features: {}",
                ExternalHandledBlocks.createExclusionActive());

        // isReady is checked first so service() is only called once the API is up; otherwise water
        // counts as not finite and the probe gives no infinite-pipes warning.
        boolean waterIsFinite = FluidCompactApi.isReady() && FluidCompactApi.service().isFinite(Fluids.WATER);
        CreateFlowingFluidsProbe.report(waterIsFinite);
    }

    private static String versionOf(String modId) {
        // Falls back to "?" when no mod container exists for the id.
        return ModList.get().getModContainerById(modId)
                .map(container -> container.getModInfo().getVersion().toString())
                .orElse("?");
    }
}
