/*
 * Builds the list of compat modules, then activates each one during common setup.
 * registerBuiltInModules fills CompatModuleRegistry, and onCommonSetup queues initialize to run
 * later. initialize logs the versions of the relevant installed mods, dumps a debug snapshot when
 * debug mode is on, activates each registered module and then adds the intake audit listener.
 * Activation gives each module one status: MISSING_MOD, DISABLED, ACTIVE or FAILED. The registry
 * is shared state: initialize walks the modules registered when it runs, so registration has to
 * happen before common setup.
 */
package me.bravivia.fluidcompact.compat;

import java.util.List;

import me.bravivia.fluidcompact.api.compat.CompatModule;
import me.bravivia.fluidcompact.api.compat.CompatModuleRegistry;
import me.bravivia.fluidcompact.api.compat.CompatStatus;
import me.bravivia.fluidcompact.compat.alexscaves.AlexsCavesCompatModule;
import me.bravivia.fluidcompact.compat.create.CreateCompatModule;
import me.bravivia.fluidcompact.compat.flowingfluids.FlowingFluidsPipesCompatModule;
import me.bravivia.fluidcompact.compat.fluidlogged.FluidloggedCompatModule;
import me.bravivia.fluidcompact.compat.immersiveengineering.ImmersiveEngineeringCompatModule;
import me.bravivia.fluidcompact.compat.info.InfoCompatModule;
import me.bravivia.fluidcompact.compat.mekanism.MekanismCompatModule;
import me.bravivia.fluidcompact.compat.mekanismelements.MekanismElementsCompatModule;
import me.bravivia.fluidcompact.compat.modernindustrialization.ModernIndustrializationCompatModule;
import me.bravivia.fluidcompact.compat.pneumaticcraft.PneumaticCraftCompatModule;
import me.bravivia.fluidcompact.config.FluidCompactCompatConfig;
import me.bravivia.fluidcompact.logging.DebugSnapshot;
import me.bravivia.fluidcompact.logging.FluidCompactLog;
import me.bravivia.fluidcompact.logging.IntakeAuditLogger;

import net.neoforged.fml.ModList;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Registers and activates every compat module. A module is only initialised when its
 * mod is loaded and compat is enabled in the config.
 */
public final class CompatBootstrap {

    /** Mod ids whose presence and version are reported once at startup. */
    private static final List<String> MODS_TO_REPORT = List.of(
            "neoforge",
            "flowing_fluids",
            "modern_industrialization",
            "mekanism",
            "mekanismgenerators",
            "mekanismelements",
            "mekmm",
            "alexscaves",
            "citadel",
            "immersiveengineering",
            "immersivepetroleum",
            "create",
            "pneumaticcraft",
            "pnc_ocean_addons",
            "pnc_electrostatic_fix",
            "fluidlogged",
            "jade",
            "jei",
            "yet_another_config_lib_v3");

    private CompatBootstrap() {
    }

    /** Adds every built-in compat module to the registry. */
    public static void registerBuiltInModules() {
        // For the InfoCompatModule entries here, the id and the mod id are the same string, so the
        // status is recorded under the mod id.
        CompatModuleRegistry.register(new InfoCompatModule(
                "flowing_fluids", "flowing_fluids", "Flowing Fluids (drain backend)"));
        CompatModuleRegistry.register(new InfoCompatModule(
                "jade", "jade", "Jade (pump tooltip)"));
        CompatModuleRegistry.register(new InfoCompatModule(
                "jei", "jei", "Just Enough Items (pump info page)"));
        CompatModuleRegistry.register(new ModernIndustrializationCompatModule());
        CompatModuleRegistry.register(new MekanismCompatModule());
        CompatModuleRegistry.register(new MekanismElementsCompatModule());
        CompatModuleRegistry.register(new PneumaticCraftCompatModule());
        CompatModuleRegistry.register(new AlexsCavesCompatModule());
        CompatModuleRegistry.register(new ImmersiveEngineeringCompatModule());
        CompatModuleRegistry.register(new InfoCompatModule(
                "immersivepetroleum", "immersivepetroleum", "Immersive Petroleum (no hook needed)"));
        CompatModuleRegistry.register(new CreateCompatModule());
        CompatModuleRegistry.register(new FluidloggedCompatModule());
        CompatModuleRegistry.register(new FlowingFluidsPipesCompatModule());
    }

    public static void onCommonSetup(FMLCommonSetupEvent event) {
        // Run the setup on the main thread rather than the parallel setup workers.
        event.enqueueWork(CompatBootstrap::initialize);
    }

    /**
     * The environment report is logged first, so the mod versions appear in the log before any
     * module can fail.
     */
    private static void initialize() {
        reportEnvironment();
        if (FluidCompactLog.isDebugMode()) {
            DebugSnapshot.logAll();
        }
        // A failing module cannot stop this loop, because activate catches its errors and records
        // FAILED.
        for (CompatModule module : CompatModuleRegistry.snapshot()) {
            activate(module);
        }
        // The audit listener is registered whatever the module statuses are, even if none became
        // ACTIVE.
        NeoForge.EVENT_BUS.addListener(IntakeAuditLogger::onIntake);
        FluidCompactLog.info("Compat setup finished: {}", summary());
    }

    /**
     * The mod-presence check comes before the config check. With compat switched off, an absent
     * mod reports MISSING_MOD and an installed one reports DISABLED.
     */
    private static void activate(CompatModule module) {
        if (!ModList.get().isLoaded(module.modId())) {
            CompatModuleRegistry.updateStatus(module.id(), CompatStatus.MISSING_MOD);
            return;
        }
        // COMPAT_ENABLED is a single global switch read for each module, so turning it off marks
        // every installed module DISABLED.
        if (!FluidCompactCompatConfig.COMPAT_ENABLED.get()) {
            CompatModuleRegistry.updateStatus(module.id(), CompatStatus.DISABLED);
            return;
        }
        try {
            module.initialize();
            // ACTIVE is recorded only after initialize returns normally, so a module that throws
            // partway through never shows as ACTIVE.
            CompatModuleRegistry.updateStatus(module.id(), CompatStatus.ACTIVE);
        } catch (RuntimeException | LinkageError error) {
            // LinkageError covers NoClassDefFoundError / IncompatibleClassChangeError raised
            // when a compat class resolves a dependent type against another mod that is not
            // installed; contained here so it cannot crash setup.
            CompatModuleRegistry.updateStatus(module.id(), CompatStatus.FAILED);
            // The exception is logged, and the loop in initialize goes on to the next module.
            FluidCompactLog.error("Compat module '" + module.id() + "' failed to initialise", error);
        }
    }

    /** Logs the presence/version of mods relevant to compat decisions in one line. */
    private static void reportEnvironment() {
        // Each installed mod adds "id=version " to the buffer, and the trailing space is trimmed
        // before logging. Mods that are not installed are skipped silently, so the list can be
        // empty.
        StringBuilder mods = new StringBuilder();
        for (String modId : MODS_TO_REPORT) {
            ModList.get().getModContainerById(modId).ifPresent(container -> mods
                    .append(modId)
                    .append('=')
                    .append(container.getModInfo().getVersion())
                    .append(' '));
        }
        FluidCompactLog.info("Relevant mods: {}", mods.toString().trim());
    }

    /**
     * Builds "id=STATUS" pairs separated by spaces, for example "jade=ACTIVE jei=MISSING_MOD".
     * Each status is read back from the registry for every module registered at the time this
     * runs.
     */
    private static String summary() {
        StringBuilder text = new StringBuilder();
        for (CompatModule module : CompatModuleRegistry.snapshot()) {
            text.append(module.id())
                    .append('=')
                    .append(CompatModuleRegistry.statusOf(module.id()))
                    .append(' ');
        }
        return text.toString().trim();
    }
}
