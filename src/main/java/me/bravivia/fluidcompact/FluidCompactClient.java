/*
 * Picks the config screen shown for the mod on the client. A YACL-built screen is used when that
 * library is loaded, and NeoForge's generic ConfigurationScreen is used otherwise. The
 * PneumaticCraft hopper screen hook is installed only when PneumaticCraft is present.
 */
package me.bravivia.fluidcompact;

import me.bravivia.fluidcompact.client.pneumaticcraft.PneumaticHopperScreenHook;
import me.bravivia.fluidcompact.client.yacl.YaclConfigScreenFactory;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

/** Client-side entrypoint for FluidCompact. */
@Mod(value = FluidCompact.MODID, dist = Dist.CLIENT)
public final class FluidCompactClient {
    private static final String YACL_MOD_ID = "yet_another_config_lib_v3";

    public FluidCompactClient(ModContainer container) {
        // The YACL lambda drops the container argument because YaclConfigScreenFactory.create
        // needs only the parent screen.
        IConfigScreenFactory screenFactory = ModList.get().isLoaded(YACL_MOD_ID)
                ? (ignoredContainer, parentScreen) -> YaclConfigScreenFactory.create(parentScreen)
                : ConfigurationScreen::new;
        container.registerExtensionPoint(IConfigScreenFactory.class, screenFactory);
        if (ModList.get().isLoaded("pneumaticcraft")) PneumaticHopperScreenHook.register();
    }
}
