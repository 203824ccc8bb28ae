/*
 * Gives each item in the finite pump item tag a JEI information page. JEI loads the class through
 * @JeiPlugin and calls registerRecipes, which looks the tag up in the item registry.
 */
package me.bravivia.fluidcompact.integration.jei;

import me.bravivia.fluidcompact.api.FluidCompactTags;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * JEI plugin that annotates finite pumps with explanatory ingredient info.
 */
@JeiPlugin
public final class FluidCompactJeiPlugin implements IModPlugin {
    /**
     * Must differ from the compat plugin's "jei_plugin_compat" style id, since JEI keys plugins by
     * this value.
     */
    private static final ResourceLocation PLUGIN_ID = ResourceLocation.fromNamespaceAndPath(
            "fluidcompact", "jei_plugin");

    @Override
    public ResourceLocation getPluginUid() {
        return PLUGIN_ID;
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // An absent tag skips registration; each tagged item gets the same
        // "jei.fluidcompact.finite_pump" text.
        BuiltInRegistries.ITEM.getTag(FluidCompactTags.FINITE_PUMP_ITEMS).ifPresent(pumps -> pumps
                .forEach(holder -> registration.addIngredientInfo(holder.value(),
                        Component.translatable("jei.fluidcompact.finite_pump"))));
    }
}
