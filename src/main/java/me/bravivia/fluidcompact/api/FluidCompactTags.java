package me.bravivia.fluidcompact.api;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.material.Fluid;

/** Tags of the core finite-fluid API. */
public final class FluidCompactTags {
    /** Fluids besides water and lava that are finite while the tagged-fluids switch is on. */
    public static final TagKey<Fluid> MANAGED_FLUIDS =
            TagKey.create(Registries.FLUID, ResourceLocation.fromNamespaceAndPath(FluidCompactApi.MOD_ID, "managed_fluids"));

    /** Pump items that get the finite-pump info page. */
    public static final TagKey<Item> FINITE_PUMP_ITEMS =
            TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath(FluidCompactApi.MOD_ID, "finite_pump_items"));

    private FluidCompactTags() {}
}
