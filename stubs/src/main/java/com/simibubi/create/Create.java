// Stand-in for Create's bootstrap: registers its fluid pipe block as create:fluid_pipe.
package com.simibubi.create;

import com.simibubi.create.content.fluids.pipes.FluidPipeBlock;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/**
 * Registers only the fluid pipe, unlike Create, which registers many blocks.
 */
public final class Create implements Runnable {
    public static final Block FLUID_PIPE = new FluidPipeBlock();

    @Override
    public void run() {
        Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.fromNamespaceAndPath("create", "fluid_pipe"), FLUID_PIPE);
    }
}
