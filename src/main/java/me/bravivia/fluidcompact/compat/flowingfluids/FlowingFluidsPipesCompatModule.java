/*
 * Links the Flowing Fluids pipe features when the compat module initializes. It gathers the
 * matched pipe blocks and tags once. Then, depending on config switches, it registers them as
 * non-displacers, starts the orphan water cleaner and, in debug mode, the update tracer. The
 * server-start listener for the waterlog mode is added whenever the module is enabled, whatever
 * those switches say.
 */
package me.bravivia.fluidcompact.compat.flowingfluids;

import java.util.List;
import java.util.Set;

import me.bravivia.fluidcompact.api.compat.CompatModule;
import me.bravivia.fluidcompact.compat.common.PipeBlockMatcher;
import me.bravivia.fluidcompact.config.FluidCompactCompatConfig;
import me.bravivia.fluidcompact.logging.FluidCompactLog;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Flowing Fluids compat for matched pipe blocks that sit in water or lava.
 */
public final class FlowingFluidsPipesCompatModule implements CompatModule {
    public static final String ID = "flowing_fluids_pipes";

    @Override public String id() { return ID; }
    @Override public String modId() { return "flowing_fluids"; }
    @Override public String displayName() { return "Flowing Fluids (submerged pipes)"; }

    @Override
    public void initialize() {
        // When the module is disabled it returns before any listener is added, so none of the pipe
        // features run.
        if (!FluidCompactCompatConfig.FF_PIPES_ENABLED.get()) {
            FluidCompactLog.info("[{}] disabled in config", ID);
            return;
        }

        List<Block> pipes = PipeBlockMatcher.collectBlocks();
        List<TagKey<Block>> pipeTags = PipeBlockMatcher.collectTags();
        FluidCompactLog.info("[{}] {} pipe block(s) matched", ID, pipes.size());
        FluidCompactLog.debug("[{}] matched blocks: {}", ID, blockIds(pipes));

        if (FluidCompactCompatConfig.FF_PIPES_NON_DISPLACERS.get()) FlowingFluidsPipeRules.registerNonDisplacers(pipes, pipeTags);
        NeoForge.EVENT_BUS.addListener(FlowingFluidsPipeRules::onServerStarted);
        // Set.copyOf gives the cleaner and the tracer each an unmodifiable set for membership
        // checks. The block list is not collected again, so only blocks matched at this point are
        // ever handled.
        if (FluidCompactCompatConfig.FF_PIPES_CLEAN_ORPHAN_WATER.get()) OrphanPipeWaterJanitor.register(Set.copyOf(pipes));
        if (FluidCompactLog.isDebugMode()) {
            PipeUpdateTracer.register(Set.copyOf(pipes));
            FluidCompactLog.info("[{}] debug mode: tracing every pipe block update", ID);
        }
    }

    /**
     * Joins the registry ids with spaces and trims the trailing one, for the debug log.
     */
    private static String blockIds(List<Block> pipes) {
        StringBuilder ids = new StringBuilder();
        for (Block pipe : pipes) ids.append(BuiltInRegistries.BLOCK.getKey(pipe)).append(' ');
        return ids.toString().trim();
    }
}
