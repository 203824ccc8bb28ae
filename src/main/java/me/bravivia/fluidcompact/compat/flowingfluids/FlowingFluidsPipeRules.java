/*
 * Passes the matched pipe blocks and tags, and the configured waterlog mode, into Flowing Fluids
 * through the API instance it gets under this mod's id. The module calls registration once while
 * it initializes, so each pipe block and tag leaves water and lava in place. The waterlog mode is
 * applied later, after the server has started, by assigning a field on the loaded Flowing Fluids
 * config object.
 */
package me.bravivia.fluidcompact.compat.flowingfluids;

import java.util.List;

import me.bravivia.fluidcompact.config.FluidCompactCompatConfig;
import me.bravivia.fluidcompact.config.WaterlogFlowOverride;
import me.bravivia.fluidcompact.logging.FluidCompactLog;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

import traben.flowing_fluids.api.FlowingFluidsAPI;
import traben.flowing_fluids.config.FFConfig;

/**
 * Registers pipe blocks as non-displacers with Flowing Fluids and applies the configured
 * waterlog flow mode to Flowing Fluids' in-memory config.
 */
final class FlowingFluidsPipeRules {
    /**
     * Source and flowing variants are both listed, so each pipe block and tag is registered four
     * times, once per fluid.
     */
    private static final List<Fluid> DISPLACEMENT_FLUIDS = List.of(
            Fluids.WATER, Fluids.FLOWING_WATER, Fluids.LAVA, Fluids.FLOWING_LAVA);

    private FlowingFluidsPipeRules() {
    }

    /**
     * One API call is made per fluid and block and per fluid and tag. With 3 blocks and 2 tags
     * that is 4 × (3 + 2) = 20 calls. Empty lists register nothing, but the summary is still
     * logged.
     */
    static void registerNonDisplacers(List<Block> pipes, List<TagKey<Block>> pipeTags) {
        FlowingFluidsAPI api = FlowingFluidsAPI.getInstance("fluidcompact");
        for (Fluid fluid : DISPLACEMENT_FLUIDS) {
            for (Block pipe : pipes) api.registerBlockThatWontDisplaceFluid(fluid, pipe);
            for (TagKey<Block> tag : pipeTags) api.registerBlockTagThatWontDisplaceFluid(fluid, tag);
        }
        FluidCompactLog.info("[{}] registered {} block(s) and {} tag(s) as non-displacers for {} fluid variants",
                FlowingFluidsPipesCompatModule.ID, pipes.size(), pipeTags.size(), DISPLACEMENT_FLUIDS.size());
    }

    /**
     * LinkageError is caught as well as runtime failures, so a missing Flowing Fluids class, field
     * or enum constant is logged and does not break server start.
     */
    static void onServerStarted(ServerStartedEvent event) {
        try {
            applyWaterlogFlowMode();
        } catch (RuntimeException | LinkageError ex) {
            FluidCompactLog.error("Could not apply the Flowing Fluids waterlog flow mode", ex);
        }
    }

    /**
     * IGNORE and KEEP_FLOWING_FLUIDS_SETTING always pass. Any other mode passes only when the
     * experimental flag is set, and otherwise falls back to IGNORE with a warning.
     */
    private static WaterlogFlowOverride safeRequestedMode() {
        WaterlogFlowOverride requested = FluidCompactCompatConfig.FF_PIPES_WATERLOG_MODE.get();
        boolean safe = requested == WaterlogFlowOverride.IGNORE
                || requested == WaterlogFlowOverride.KEEP_FLOWING_FLUIDS_SETTING;
        if (safe || FluidCompactCompatConfig.FF_PIPES_ALLOW_EXPERIMENTAL_MODES.get()) return requested;

        FluidCompactLog.warn("[{}] waterlogFlowMode={} is experimental and can duplicate water; using IGNORE instead. "
                + "Set allowExperimentalWaterlogModes=true to force it.",
                FlowingFluidsPipesCompatModule.ID, requested);
        return WaterlogFlowOverride.IGNORE;
    }

    private static void applyWaterlogFlowMode() {
        WaterlogFlowOverride override = safeRequestedMode();
        FFConfig config = FlowingFluidsAPI.getInstance("fluidcompact").getConfig();
        FFConfig.WaterLogFlowMode current = config.waterLogFlowMode;
        // KEEP returns before the name mapping below, so it never needs a matching Flowing Fluids
        // constant.
        if (override == WaterlogFlowOverride.KEEP_FLOWING_FLUIDS_SETTING) {
            FluidCompactLog.info("[{}] leaving Flowing Fluids waterlog flow mode at {}",
                    FlowingFluidsPipesCompatModule.ID, current);
            return;
        }

        // The mapping goes by constant name, so every other override must share its name with a
        // WaterLogFlowMode constant. A name with no match throws IllegalArgumentException, which
        // onServerStarted logs.
        FFConfig.WaterLogFlowMode target = FFConfig.WaterLogFlowMode.valueOf(override.name());
        if (current == target) {
            FluidCompactLog.info("[{}] Flowing Fluids waterlog flow mode is already {}",
                    FlowingFluidsPipesCompatModule.ID, target);
            return;
        }

        // The field is assigned on the live config object, and nothing here writes it to disk.
        config.waterLogFlowMode = target;
        FluidCompactLog.info("[{}] Flowing Fluids waterlog flow mode changed {} -> {} (in memory only)",
                FlowingFluidsPipesCompatModule.ID, current, target);
    }
}
