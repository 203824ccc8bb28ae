/*
 * Wires the mod into NeoForge while the mod is being constructed. It registers the core and
 * PneumaticCraft attachment types, the core and compat common configs, the network payload
 * listener and the built-in compat modules. Work that needs the game to be further along waits for
 * the common-setup event: FluidCompactBootstrap.initialize runs through this class's setup
 * listener, and CompatBootstrap adds its own setup listener.
 */
package me.bravivia.fluidcompact;

import com.mojang.logging.LogUtils;

import me.bravivia.fluidcompact.compat.CompatBootstrap;
import me.bravivia.fluidcompact.compat.pneumaticcraft.PneumaticAttachments;
import me.bravivia.fluidcompact.compat.pneumaticcraft.network.PneumaticNetwork;
import me.bravivia.fluidcompact.config.FluidCompactCompatConfig;
import me.bravivia.fluidcompact.config.FluidCompactConfig;
import me.bravivia.fluidcompact.core.FluidCompactAttachments;
import me.bravivia.fluidcompact.core.FluidCompactBootstrap;
import me.bravivia.fluidcompact.logging.FluidCompactLog;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;

import org.slf4j.Logger;

/** NeoForge entrypoint for FluidCompact. */
@Mod(FluidCompact.MODID)
public final class FluidCompact {
    public static final String MODID = "fluidcompact";
    public static final Logger LOGGER = LogUtils.getLogger();

    public FluidCompact(IEventBus modEventBus, ModContainer modContainer) {
        // Attachment types are registered on the mod bus during construction so the deferred
        // register is attached before the registry events it listens for are fired.
        FluidCompactAttachments.ATTACHMENT_TYPES.register(modEventBus);
        modContainer.registerConfig(ModConfig.Type.COMMON, FluidCompactConfig.SPEC);
        modEventBus.addListener(this::onCommonSetup);
        registerCompatLayer(modEventBus, modContainer);
    }

    private static void registerCompatLayer(IEventBus modEventBus, ModContainer modContainer) {
        // Runs first in the compat chain, ahead of the compat config, module registration and the
        // compat setup listener.
        FluidCompactLog.initialize();
        // Compat settings live in their own config file, separate from the core config.
        modContainer.registerConfig(ModConfig.Type.COMMON, FluidCompactCompatConfig.SPEC, "fluidcompact-compat.toml");
        PneumaticAttachments.ATTACHMENT_TYPES.register(modEventBus);
        modEventBus.addListener(PneumaticNetwork::onRegisterPayloads);
        // Built-in modules go into the catalog before the setup listener below is added, so the
        // catalog is already filled by the time common setup fires.
        CompatBootstrap.registerBuiltInModules();
        modEventBus.addListener(CompatBootstrap::onCommonSetup);
    }

    private void onCommonSetup(FMLCommonSetupEvent event) {
        // Core initialization runs on the main thread once common setup is reached.
        event.enqueueWork(FluidCompactBootstrap::initialize);
    }
}
