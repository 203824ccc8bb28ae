/*
 * Attaches a JEI information page to every item in the compat finite pump item tag. JEI finds the
 * class through its @JeiPlugin annotation and calls registerRecipes, which reads the tag from the
 * item registry.
 */
package me.bravivia.fluidcompact.integration.jei;

import me.bravivia.fluidcompact.api.FluidCompactCompatTags;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * JEI compatibility plugin that annotates compat finite pumps with explanatory ingredient info.
 */
@JeiPlugin
public final class FluidCompactCompatJeiPlugin implements IModPlugin {
    /**
     * JEI tells plugins apart by this id, so it must stay distinct from the "jei_plugin" id used
     * by FluidCompactJeiPlugin.
     */
    private static final ResourceLocation PLUGIN_ID = ResourceLocation.fromNamespaceAndPath(
            "fluidcompact", "jei_compat_plugin");

    @Override
    public ResourceLocation getPluginUid() {
        return PLUGIN_ID;
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // A tag with no binding in the registry gives an empty Optional, so nothing is registered;
        // every pump in the tag shares one translation key.
        BuiltInRegistries.ITEM.getTag(FluidCompactCompatTags.COMPAT_FINITE_PUMP_ITEMS).ifPresent(pumps -> pumps
                .forEach(holder -> registration.addIngredientInfo(holder.value(),
                        Component.translatable("jei.fluidcompact.compat_finite_pump"))));
    }
}
