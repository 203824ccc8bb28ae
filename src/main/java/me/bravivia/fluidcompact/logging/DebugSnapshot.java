/*
 * Writes a one-shot diagnostic dump to the FluidCompact log between start and end marker lines.
 * logAll calls the private sections in a fixed order: environment, loaded mods, compat mixin
 * flags, core config, then compat config. Every line goes through FluidCompactLog.info, so it
 * reaches only the FluidCompact file and is dropped when file logging is off. The config sections
 * read values directly and catch nothing, so logAll needs both configs loaded. FluidCompactLog
 * itself treats an IllegalStateException from these getters as "not loaded yet".
 */
package me.bravivia.fluidcompact.logging;

import me.bravivia.fluidcompact.compat.CompatMixinState;
import me.bravivia.fluidcompact.config.FluidCompactCompatConfig;
import me.bravivia.fluidcompact.config.FluidCompactConfig;

import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLPaths;

/**
 * Writes a plain-text dump of the environment, the loaded mods, the applied compat mixins and
 * the value of every config option to the FluidCompact log.
 */
public final class DebugSnapshot {
    /**
     * Only static methods; no instances.
     */
    private DebugSnapshot() {}

    /** Logs the whole snapshot. */
    public static void logAll() {
        // The marker lines let a reader find the whole dump as one block, even when other threads
        // write lines in between.
        FluidCompactLog.info("=== DEBUG SNAPSHOT START ===");
        logEnvironment();
        logMods();
        logMixinState();
        logCoreConfig();
        logCompatConfig();
        FluidCompactLog.info("=== DEBUG SNAPSHOT END ===");
    }

    private static void logEnvironment() {
        // Both paths come from the loader and are printed as the resolved Path values.
        FluidCompactLog.info("game dir: {}", FMLPaths.GAMEDIR.get());
        FluidCompactLog.info("config dir: {}", FMLPaths.CONFIGDIR.get());
        FluidCompactLog.info("java: {} {} ({})",
                System.getProperty("java.vendor"),
                System.getProperty("java.version"),
                System.getProperty("os.name"));
        // Integer division truncates to whole mebibytes; for example, 4294967296 bytes logs as
        // 4096 MB.
        FluidCompactLog.info("max memory: {} MB", Runtime.getRuntime().maxMemory() / (1024 * 1024));
    }

    private static void logMods() {
        // Each mod becomes "id=version" followed by a space. For example, two mods give "a=1.0
        // b=2.0 ", and trim removes the trailing space. With no mods the list is empty but the
        // count still prints as 0.
        StringBuilder mods = new StringBuilder();
        ModList.get().getMods().forEach(mod -> mods
                .append(mod.getModId()).append('=').append(mod.getVersion()).append(' '));
        // The count comes from a second getMods() call instead of from the loop above.
        FluidCompactLog.info("all loaded mods ({}): {}", ModList.get().getMods().size(), mods.toString().trim());
    }

    /** Which optional-mod mixins were actually applied this launch. */
    private static void logMixinState() {
        // This is a fixed list, so a new compat module's id must be added here or its mixin state
        // never appears in the dump.
        for (String moduleId : new String[] {
                "modern_industrialization", "mekanism", "mekanism_elements",
                "pneumaticcraft", "pneumaticcraft_hopper", "alexscaves", "immersiveengineering"}) {
            // The answer comes from CompatMixinState keyed by the same id string, so the spelling
            // must match the id the mixin side records.
            FluidCompactLog.info("mixin applied [{}] = {}", moduleId, CompatMixinState.isApplied(moduleId));
        }
    }

    private static void logCoreConfig() {
        // Core options are grouped by config section, each printed as a "config[section]" tag
        // followed by key=value pairs.
        FluidCompactLog.info("config[general] enableFiniteFluids={} backendPreference={}",
                FluidCompactConfig.ENABLE_FINITE_FLUIDS.get(), FluidCompactConfig.BACKEND_PREFERENCE.get());
        FluidCompactLog.info("config[fluids] finiteWater={} finiteLava={} finiteTaggedFluids={}",
                FluidCompactConfig.FINITE_WATER.get(),
                FluidCompactConfig.FINITE_LAVA.get(),
                FluidCompactConfig.FINITE_TAGGED_FLUIDS.get());
        FluidCompactLog.info("config[pumps] drainPercent={} minTicksBetweenIntakes={}",
                FluidCompactConfig.DRAIN_PERCENT.get(),
                FluidCompactConfig.MIN_TICKS_BETWEEN_INTAKES.get());
    }

    private static void logCompatConfig() {
        // The logging switches come first, so a reader can tell whether later debug and trace
        // lines in the file were even possible.
        FluidCompactLog.info("config[compat] compatEnabled={} logFile={} verbose={} debugMode={} throttleMs={}",
                FluidCompactCompatConfig.COMPAT_ENABLED.get(),
                FluidCompactCompatConfig.LOG_FILE_ENABLED.get(),
                FluidCompactCompatConfig.LOG_VERBOSE.get(),
                FluidCompactCompatConfig.LOG_DEBUG_MODE.get(),
                FluidCompactCompatConfig.LOG_VERBOSE_THROTTLE_MS.get());

        FluidCompactLog.info("config[mekanism_electric_pump] enabled={} water={} lava={} tagged={}",
                FluidCompactCompatConfig.ELECTRIC_PUMP_ENABLED.get(),
                FluidCompactCompatConfig.ELECTRIC_PUMP_WATER.get(),
                FluidCompactCompatConfig.ELECTRIC_PUMP_LAVA.get(),
                FluidCompactCompatConfig.ELECTRIC_PUMP_TAGGED_FLUIDS.get());
        // shortfall is printed raw, with no interpretation applied.
        FluidCompactLog.info("config[mekanism_elements_seawater_pump] enabled={} drainPercent={} minTicks={} shortfall={}",
                FluidCompactCompatConfig.SEAWATER_PUMP_ENABLED.get(),
                FluidCompactCompatConfig.SEAWATER_DRAIN_PERCENT.get(),
                FluidCompactCompatConfig.SEAWATER_MIN_TICKS_BETWEEN_INTAKES.get(),
                FluidCompactCompatConfig.SEAWATER_SHORTFALL.get());
        FluidCompactLog.info("config[auto_balanced] enabled={} followFlowingFluids={} targetMs={} maxSlowdown={}",
                FluidCompactCompatConfig.AUTO_BALANCED_ENABLED.get(),
                FluidCompactCompatConfig.AUTO_BALANCED_FOLLOW_FLOWING_FLUIDS.get(),
                FluidCompactCompatConfig.AUTO_BALANCED_TARGET_MSPT.get(),
                FluidCompactCompatConfig.AUTO_BALANCED_MAX_SLOWDOWN.get());
        FluidCompactLog.info("config[create] enabled={} excludeCreateBlocks={}",
                FluidCompactCompatConfig.CREATE_ENABLED.get(),
                FluidCompactCompatConfig.CREATE_EXCLUDE_BLOCKS.get());
        FluidCompactLog.info("config[pneumaticcraft_pickup] enabled={} leftoverWater={} withoutUpgrade={} leftoverNeedsOutput={} retryTicks={} guiButton={}",
                FluidCompactCompatConfig.PNC_PICKUP_ENABLED.get(),
                FluidCompactCompatConfig.PNC_LEFTOVER_WATER.get(),
                FluidCompactCompatConfig.PNC_LEFTOVER_WITHOUT_UPGRADE.get(),
                FluidCompactCompatConfig.PNC_LEFTOVER_NEEDS_OUTPUT.get(),
                FluidCompactCompatConfig.PNC_EMPTY_RETRY_TICKS.get(),
                FluidCompactCompatConfig.PNC_GUI_BUTTON.get());
        // fluidlogged_pipes is split over two lines with the same section tag; this one holds only
        // the duplication-risk switch.
        FluidCompactLog.info("config[fluidlogged_pipes] acceptDuplicationRisk={}",
                FluidCompactCompatConfig.FLUIDLOGGED_ACCEPT_DUPLICATION_RISK.get());
        // The list-valued options, classes and extra, are printed through their own toString, so
        // they appear in collection form.
        FluidCompactLog.info("config[fluidlogged_pipes] enabled={} fluidloggable={} permeable={} shapeIndependent={} classes={} extra={}",
                FluidCompactCompatConfig.FLUIDLOGGED_ENABLED.get(),
                FluidCompactCompatConfig.FLUIDLOGGED_FLUIDLOGGABLE.get(),
                FluidCompactCompatConfig.FLUIDLOGGED_PERMEABLE.get(),
                FluidCompactCompatConfig.FLUIDLOGGED_SHAPE_INDEPENDENT.get(),
                FluidCompactCompatConfig.FLUIDLOGGED_BLOCK_CLASSES.get(),
                FluidCompactCompatConfig.FLUIDLOGGED_EXTRA_BLOCKS.get());
        // flowing_fluids_pipes also spans two lines: pipe behaviour here, orphan-water cleanup
        // below.
        FluidCompactLog.info("config[flowing_fluids_pipes] enabled={} nonDisplacers={} waterlogFlowMode={} allowExperimental={}",
                FluidCompactCompatConfig.FF_PIPES_ENABLED.get(),
                FluidCompactCompatConfig.FF_PIPES_NON_DISPLACERS.get(),
                FluidCompactCompatConfig.FF_PIPES_WATERLOG_MODE.get(),
                FluidCompactCompatConfig.FF_PIPES_ALLOW_EXPERIMENTAL_MODES.get());
        FluidCompactLog.info("config[flowing_fluids_pipes] cleanOrphanPipeWater={} intervalTicks={} chunkRadius={}",
                FluidCompactCompatConfig.FF_PIPES_CLEAN_ORPHAN_WATER.get(),
                FluidCompactCompatConfig.FF_PIPES_CLEANUP_INTERVAL_TICKS.get(),
                FluidCompactCompatConfig.FF_PIPES_CLEANUP_CHUNK_RADIUS.get());
        FluidCompactLog.info("config[modern_industrialization_pumps] drainThinWater={}",
                FluidCompactCompatConfig.MI_PUMP_DRAIN_THIN_WATER.get());
        FluidCompactLog.info("config[immersive_engineering] finitePump={} noCobbleForFiniteFluids={} drainThinFluids={}",
                FluidCompactCompatConfig.IE_PUMP_FINITE.get(),
                FluidCompactCompatConfig.IE_PUMP_NO_COBBLE.get(),
                FluidCompactCompatConfig.IE_PUMP_DRAIN_THIN.get());
        // The last section; any new compat option needs its own line here to show up in the
        // snapshot.
        FluidCompactLog.info("config[alexscaves_drain] enabled={} maxLevelsPerCycle={} intervalTicks={} fillSpread={} worldEffects={}",
                FluidCompactCompatConfig.ALEXS_DRAIN_ENABLED.get(),
                FluidCompactCompatConfig.ALEXS_DRAIN_MAX_LEVELS_PER_CYCLE.get(),
                FluidCompactCompatConfig.ALEXS_DRAIN_INTERVAL_TICKS.get(),
                FluidCompactCompatConfig.ALEXS_DRAIN_FILL_SPREAD.get(),
                FluidCompactCompatConfig.ALEXS_DRAIN_WORLD_EFFECTS.get());
    }
}
