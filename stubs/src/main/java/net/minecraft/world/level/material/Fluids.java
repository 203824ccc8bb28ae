// Stand-in for Minecraft's Fluids: the empty fluid, water and lava (source and flowing), registered on first use.
package net.minecraft.world.level.material;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

public final class Fluids {
    public static final Fluid EMPTY = register("empty", new Fluid());
    /**
     * Registers water before flowing_water, where Minecraft registers each flowing fluid first.
     */
    public static final FlowingFluid WATER = register("water", FlowingFluid.pair(() -> Blocks.WATER, () -> Items.WATER_BUCKET, true));
    public static final FlowingFluid FLOWING_WATER = register("flowing_water", (FlowingFluid) WATER.getFlowing());
    public static final FlowingFluid LAVA = register("lava", FlowingFluid.pair(() -> Blocks.LAVA, () -> Items.LAVA_BUCKET, false));
    public static final FlowingFluid FLOWING_LAVA = register("flowing_lava", (FlowingFluid) LAVA.getFlowing());

    private Fluids() {
    }

    private static <T extends Fluid> T register(String id, T fluid) {
        return Registry.register(BuiltInRegistries.FLUID, ResourceLocation.withDefaultNamespace(id), fluid);
    }
}
