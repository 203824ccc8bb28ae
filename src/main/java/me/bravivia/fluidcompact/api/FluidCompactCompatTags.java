package me.bravivia.fluidcompact.api;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/** Tags of the compat layer. */
public final class FluidCompactCompatTags {
    /** Blocks the pipe features always treat as fluid-passable. */
    public static final TagKey<Block> FLUID_PASSABLE_BLOCKS =
            TagKey.create(Registries.BLOCK, ResourceLocation.fromNamespaceAndPath(FluidCompactApi.MOD_ID, "fluid_passable_blocks"));

    /** Other mods' pump items that get the compat finite-pump info page. */
    public static final TagKey<Item> COMPAT_FINITE_PUMP_ITEMS =
            TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath(FluidCompactApi.MOD_ID, "compat_finite_pump_items"));

    private FluidCompactCompatTags() {}
}
